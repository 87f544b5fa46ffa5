package mx.com.renveren.southapplite.Rest.Base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase pargra recibir los datos de la api cuando vienen en un objeto "data" conteniendo un arreglo y su count
 **/
//Clase con elementos
public class ResponseCountAndList<T> implements Serializable {

    /**
     * data wraps the rows plus the server's count. MyCallBack passes that count to onSuccessList
     * instead of the list size.
     */
    @Expose
    @SerializedName("meta")
    public Meta meta;
    @Expose
    @SerializedName("data")
    public DataCountRow<T> data;

    public ResponseCountAndList(Meta meta, DataCountRow<T> data) {
        this.meta = meta;
        this.data = data;
    }

}
