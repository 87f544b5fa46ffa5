package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the general information the API gives about the catalogue.
 */
public class Informacion {
    @Expose
    @SerializedName("total_capitulos")
    int total_capitulos;
    @Expose
    @SerializedName("mensaje")
    String mensaje;
}
