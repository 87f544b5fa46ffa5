/*
 * Holds a meta block and untyped JSON data. isSuccess and getMessage both read from meta, so
 * calling either on a response without meta throws a NullPointerException.
 */
package mx.com.renveren.southapplite.Rest.Base;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseJson implements Serializable {

    @Expose
    @SerializedName("meta")
    public Meta meta;
    @Expose
    @SerializedName("data")
    public JsonElement data;

    public ResponseJson(Meta meta, JsonElement data) {
        this.meta = meta;
        this.data = data;
    }

    public boolean isSuccess() {
        return meta.isSuccess();
    }

    public String getMessage(){
        return meta.getMessage();
    }

}
