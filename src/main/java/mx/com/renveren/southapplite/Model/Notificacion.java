package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a notification sent by the API.
 */
public class Notificacion {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("titulo")
    String titulo;
    @Expose
    @SerializedName("mensaje")
    String mensaje;
}
