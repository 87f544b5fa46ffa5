/*
 * Carries one user comment as Gson maps it from the API, together with the answer, its type, the
 * author and optional link, image or video fields. Every field is marked @Expose, so it is kept
 * when Gson is set to require that annotation. Only version_app and info can be changed after
 * construction.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a user comment and the answer it may have (text, link, image or video).
 */
public class Comentario {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("comentario")
    String comentario;
    @Expose
    @SerializedName("respuesta")
    String respuesta;
    @Expose
    @SerializedName("tipo")
    String tipo;
    @Expose
    @SerializedName("version_app")
    String version_app;
    @Expose
    @SerializedName("info")
    String info;
    /**
     * The author has no getter in this class, so it is only reachable by code in the same package.
     */
    @Expose
    @SerializedName("usuario")
    Usuario usuario;
    @Expose
    @SerializedName("link")
    String link;
    @Expose
    @SerializedName("imagen")
    String imagen;
    @Expose
    @SerializedName("video")
    String video;
    /**
     * Kept as the raw string the API sends; no parsing or getter here.
     */
    @Expose
    @SerializedName("createdAt")
    String createdAt;

    /**
     * Most parameters are Strings in declaration order, so swapping two of them still compiles but
     * stores values in the wrong fields.
     */
    public Comentario(int id, String comentario, String respuesta, String tipo, String version_app, String info, Usuario usuario, String link, String imagen, String video, String createdAt) {
        this.id = id;
        this.comentario = comentario;
        this.respuesta = respuesta;
        this.tipo = tipo;
        this.version_app = version_app;
        this.info = info;
        this.usuario = usuario;
        this.link = link;
        this.imagen = imagen;
        this.video = video;
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public String getComentario() {
        return comentario;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public String getTipo() {
        return tipo;
    }

    public String getVersion_app() {
        return version_app;
    }

    public void setVersion_app(String version_app) {
        this.version_app = version_app;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLink() {
        return link;
    }

    public String getImagen() {
        return imagen;
    }

    public String getVideo() {
        return video;
    }
}
