package mx.com.renveren.southapplite.Rest.Base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Clase pargra recibir los datos de la api cuando vienen en un objeto "data" conteniendo un arreglo y su count
 **/
//Clase con elementos
public class DataCountRow<T> implements Serializable {

    /**
     * count is passed on as the server sent it and is never checked against rows.size(), so the
     * two can differ.
     */
    @Expose
    @SerializedName("count")
    public int count;
    /**
     * Can be null when "rows" is absent; MyCallBack hands it straight to onSuccessList.
     */
    @Expose
    @SerializedName("rows")
    public List<T> rows;

    public DataCountRow(int count, List<T> rows) {
        this.count = count;
        this.rows = rows;
    }
}
