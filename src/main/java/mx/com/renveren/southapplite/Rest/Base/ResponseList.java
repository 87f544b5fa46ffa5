package mx.com.renveren.southapplite.Rest.Base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

//Clase que representa los datos recibidos en el meta y la lista que se espera recibir en data
public class ResponseList<T> implements Serializable {

    /**
     * For a bare array in "data". MyCallBack reports the list size as the count, so no server
     * total reaches the caller.
     */
    @Expose
    @SerializedName("meta")
    public Meta meta;
    @Expose
    @SerializedName("data")
    public List<T> data;

    public ResponseList(Meta meta, List<T> data) {
        this.meta = meta;
        this.data = data;
    }

}
