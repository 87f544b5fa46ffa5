/*
 * Follows the same flow as MyCallBack but is fixed to ResponseJson bodies, handing the raw
 * JsonElement data to onSuccess for the caller to parse. It has no separate message for 5xx codes.
 * In onFailure, a canceled call skips even the logging.
 */
package mx.com.renveren.southapplite.Rest.Base;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MyJsonCallBack implements Callback<ResponseJson> {

    final String TAG=MyCallBack.class.getName();

    protected void onSuccess(JsonElement retorno, String message){}
    protected void onSuccessList(List<JsonElement> retorno, int count, String message,Bundle con){}
    protected void onSuccessList(List<JsonElement> retorno, int count, String message){}
    protected abstract void onError(ErrorResponse errorResponse);
    protected void onFinal(){}

    @Override
    public void onResponse(Call<ResponseJson> call,Response<ResponseJson> response) {
        if(!call.isCanceled()) {
            // Only 200 is parsed; every other code except 401 ends in the generic error with the
            // code appended.
            if (response.code()==200){

                try {

                	// A null body makes isSuccess throw a NullPointerException, which the catch
                	// turns into an onError call.
                	ResponseJson retornoJson = response.body();

                	if (retornoJson.isSuccess()) {
                        onSuccess(retornoJson.data, retornoJson.getMessage());
                    } else {
                        onError(new ErrorResponse(new Throwable(retornoJson.getMessage())));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onError(new ErrorResponse(new Throwable(e.getMessage())));
                }

            } else if(response.code()==401){
                sesionExpirada();
            }else{
                onError(new ErrorResponse(new Throwable("Error al procesar tu solicitud. código "+response.code()+" retornado")));
            }
            // Runs after success, error and 401 alike, but not for canceled calls.
            onFinal();
        }

    }

    @Override
    public void onFailure(Call<ResponseJson> call,Throwable t) {
        if(!call.isCanceled()) {
            String mensaje="";
            // Uses the cause's text when there is one, else the exception's own message; the
            // quoted host is then replaced before onError receives it.
            if(t.getCause()!=null) {
                mensaje += "" + t.getCause();
            } else {
                mensaje = t.getMessage();
            }

            Log.i("MyCallBack","previo "+mensaje);

            // Oculta el host del servidor en el mensaje mostrado
            if(mensaje!=null&&mensaje.contains("\"backend.example\"")){
                Log.i("MyCallBack","Si contiene el host");
                mensaje= mensaje.replaceAll("\"backend.example\"","domain");
            }

            Log.e("MyCallBack","after "+mensaje);
            onError(new ErrorResponse(mensaje));
            onFinal();
        }
    }

    void sesionExpirada(){
        this.onError(new ErrorResponse(new Throwable("Sesion expirada. Codigo 401")));
    }

}
