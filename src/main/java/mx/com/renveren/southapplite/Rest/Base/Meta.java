package mx.com.renveren.southapplite.Rest.Base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parte "meta" de cada respuesta del API: si la solicitud tuvo exito y el mensaje del servidor.
 */
public class Meta implements Serializable {
    @Expose
    @SerializedName("success")
    boolean success;
    @Expose
    @SerializedName("message")
    String message;

    public Meta(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
