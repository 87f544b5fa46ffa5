package mx.com.renveren.southapplite.Rest.Base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que recibo de la api cuando retorna un objeto sencillo en "data" como respuesta y meta conteniendo los mensajes
 **/
public class ResponseCount<T> implements Serializable {

    /**
     * Same shape as ResponseObject. MyCallBack treats both alike and passes data to onSuccess; a
     * missing meta is reported through onError.
     */
    @Expose
    @SerializedName("meta")
    public Meta meta;
    @Expose
    @SerializedName("data")
    public T data;

    public ResponseCount(Meta meta, T data) {
        this.meta = meta;
        this.data = data;
    }

}
