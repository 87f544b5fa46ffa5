/*
 * Describes one advertisement received as JSON, with @SerializedName tying each field to its key.
 * For link the key is "url", so the Java name and the wire name differ. Several settings arrive as
 * int values, not booleans, and the class keeps them as plain ints without interpreting them. The
 * timestamps stay as the raw strings received. Every field is a primitive or a String, so
 * Serializable needs no further types.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiPublicidad implements Serializable {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("nombre")
    String nombre;
    @Expose
    @SerializedName("descripcion")
    String descripcion;
    @Expose
    @SerializedName("estatus")
    String estatus;
    /**
     * Filled from the JSON key "url", not "link". Renaming the field is harmless, but changing the
     * annotation stops it from being filled.
     */
    @Expose
    @SerializedName("url")
    String link;
    @Expose
    @SerializedName("imagen")
    String imagen;
    @Expose
    @SerializedName("cancelable")
    int cancelable;
    @Expose
    @SerializedName("maximizado")
    int maximizado;
    @Expose
    @SerializedName("createdAt")
    String createdAt;
    @Expose
    @SerializedName("updatedAt")
    String updatedAt;
    @Expose
    @SerializedName("desactivar_opciones")
    int desactivar_opciones;
    @Expose
    @SerializedName("numero_click")
    int numero_click;
    @Expose
    @SerializedName("permitir_descarga")
    int permitir_descarga;

    /**
     * The parameter order differs from both the field order and the assignment order: createdAt
     * and updatedAt come last, after the five int values. A positional call must follow this
     * signature.
     */
    public MiPublicidad(int id, String nombre, String descripcion, String estatus, String link, String imagen, int cancelable, int maximizado, int desactivar_opciones, int numero_click, int permitir_descarga, String createdAt, String updatedAt) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.estatus = estatus;
        this.link = link;
        this.imagen = imagen;
        this.cancelable = cancelable;
        this.maximizado = maximizado;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.desactivar_opciones = desactivar_opciones;
        this.numero_click = numero_click;
        this.permitir_descarga = permitir_descarga;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * maximizado, desactivar_opciones and numero_click have getters but no setters. Outside this
     * package they cannot be changed after construction or parsing.
     */
    public int getMaximizado() {
        return maximizado;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public int getCancelable() {
        return cancelable;
    }

    public void setCancelable(int cancelable) {
        this.cancelable = cancelable;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getDesactivar_opciones() {
        return desactivar_opciones;
    }

    public int getNumero_click() {
        return numero_click;
    }

    /**
     * The getter and setter use camel case, while the field and its JSON key are
     * "permitir_descarga". Gson works from the field and its annotation, so the method names do
     * not affect parsing.
     */
    public int getPermitirDescarga() {
        return permitir_descarga;
    }

    public void setPermitirDescarga(int permitir_descarga) {
        this.permitir_descarga = permitir_descarga;
    }
}
