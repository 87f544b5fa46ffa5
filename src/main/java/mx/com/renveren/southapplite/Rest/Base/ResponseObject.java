package mx.com.renveren.southapplite.Rest.Base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que recibo de la api cuando retorna un objeto sencillo en "data" como respuesta y meta conteniendo los mensajes
 **/
public class ResponseObject<T> implements Serializable {

    /**
     * For a single object in "data". MyCallBack casts it, unchecked, to the callback's W and calls
     * onSuccess.
     */
    @Expose
    @SerializedName("meta")
    public Meta meta;
    @Expose
    @SerializedName("data")
    public T data;

    public ResponseObject(Meta meta, T data) {
        this.meta = meta;
        this.data = data;
    }

}
