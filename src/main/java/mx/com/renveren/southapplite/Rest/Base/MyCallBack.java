/*
 * Turns a Retrofit result into calls on overridable hooks. For a 200, the body's runtime class is
 * matched against the Response wrappers, and its meta success flag picks onSuccess, onSuccessList
 * or onError. Other status codes and transport failures become ErrorResponse objects sent to
 * onError. onFinal runs after each of these outcomes, so subclasses can put clean-up there, while
 * a canceled call reaches no hook at all.
 */
package mx.com.renveren.southapplite.Rest.Base;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T is the body type Retrofit deserializes; W is the value type given to the success hooks through
 * unchecked casts, so the casts here do not verify that data really is a W.
 */
public abstract class MyCallBack<T,W> implements Callback<T> {

    final String TAG=MyCallBack.class.getName();

    protected void onSuccess(W retorno, String message){}
    protected void onSuccessList(List<W> retorno, int count, String message,Bundle con){}
    protected void onSuccessList(List<W> retorno, int count, String message){}
    protected abstract void onError(ErrorResponse errorResponse);
    protected void onFinal(){}

    @Override
    public void onResponse(Call<T> call,Response<T> response) {
        // A canceled call skips the logging, every hook and onFinal.
        if(!call.isCanceled()) {
            Log.d("develop","=====>MYCALLBACK<=====");
            Log.w("develop","MyCallBack-Code: "+response.code());
            // Only 200 is parsed; any other code, including other 2xx such as 204, falls through
            // to the error branches below.
            if (response.code()==200){

                // Exceptions thrown in this block, including ones raised by a subclass's success
                // hook, are caught below and reported through onError, and onFinal still runs
                // afterwards.
                try {

                    if (response.body() instanceof ResponseObject) {
                        ResponseObject retorno = (ResponseObject) response.body();
                        if (retorno.meta.isSuccess()) {
                            onSuccess((W) retorno.data, retorno.meta.getMessage());
                        } else {
                            onError(new ErrorResponse(new Throwable(retorno.meta.getMessage())));
                        }
                    } else if (response.body() instanceof ResponseList) {

                        ResponseList<W> retorno = (ResponseList<W>) response.body();

                        if (retorno.meta.isSuccess()) {
                            // Plain lists carry no total, so count is the list size: a list of 3
                            // rows reports count 3. A null data list throws here and ends in
                            // onError.
                            onSuccessList(retorno.data, retorno.data.size(), retorno.meta.getMessage());
                        } else {
                            onError(new ErrorResponse(new Throwable(retorno.meta.getMessage())));
                        }

                    } else if (response.body() instanceof ResponseCountAndList) {
                        ResponseCountAndList<W> retorno = (ResponseCountAndList<W>) response.body();

                        if (retorno.meta.isSuccess()) {
                            // Paged results pass the server's total along with the current page,
                            // for example 10 rows with count 250.
                            onSuccessList(retorno.data.rows, retorno.data.count, retorno.meta.getMessage());
                        } else {
                            onError(new ErrorResponse(new Throwable(retorno.meta.getMessage())));
                        }

                    } else if (response.body() instanceof ResponseJson) {

                        ResponseJson retornoJson = (ResponseJson) response.body();

                        if (retornoJson.isSuccess()) {
                            onSuccess((W) retornoJson.data, retornoJson.getMessage());
                        } else {
                            onError(new ErrorResponse(new Throwable(retornoJson.getMessage())));
                        }
                    } else if (response.body() instanceof ResponseCount) {

                        ResponseCount<W> retorno = (ResponseCount<W>) response.body();
                        if (retorno.meta.isSuccess()) {
                            onSuccess(retorno.data, retorno.meta.getMessage());
                        } else {
                            onError(new ErrorResponse(new Throwable(retorno.meta.getMessage())));
                        }
                    } else {
                        // A null body fails every instanceof test and also lands here, so an empty
                        // 200 reaches onError with this message.
                        throw new Exception("La respuesta no tiene un formato conocido");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onError(new ErrorResponse(new Throwable(e.getMessage())));
                }

            } else if(response.code()==401){
                // A 401 never reaches a success hook; it becomes an onError with a fixed session
                // message, and onFinal still follows.
                sesionExpirada();
            }else if(response.code()==500||response.code()==503||response.code()==508){
                // 500, 503 and 508 share the overload message with the code appended, e.g. "...
                // código 503 retornado".
                onError(new ErrorResponse(new Throwable("El servidor alcanzo el maximo de usuarios concurrentes y se encuentra saturado, porfavor intente de nuevo en un momento. código "+response.code()+" retornado")));
            }else{
                // Any other code, such as 404 or 201, gets the generic message with its code
                // appended.
                onError(new ErrorResponse(new Throwable("Error al procesar tu solicitud. código "+response.code()+" retornado")));
            }
            onFinal();
        }

    }

    @Override
    public void onFailure(Call<T> call,Throwable t) {
        Log.e("MyCallBack","t "+t);
        Log.e("MyCallBack","message "+t.getMessage());
        // Prefers the cause's toString, which is its class name followed by its message, over the
        // top-level message; with no cause the text is t.getMessage(), which may be null.
        String mensaje="";
        if(t.getCause()!=null) {
            mensaje += "" + t.getCause();
        } else {
            mensaje = t.getMessage();
        }

        Log.i("MyCallBack","previo "+mensaje);

        // Oculta el host del servidor en el mensaje mostrado
        if(mensaje!=null&&mensaje.contains("\"backend.example\"")){
            // The match needs the host wrapped in double quotes; an unquoted occurrence stays in
            // the text.
            Log.i("MyCallBack","Si contiene el host");
            mensaje= mensaje.replaceAll("\"backend.example\"","domain");
        }

        Log.e("MyCallBack","after "+mensaje);
        // Logging above runs even for canceled calls, but onError and onFinal are skipped, so
        // canceling does not surface as an error.
        if(!call.isCanceled()){
            // The String constructor adds the fixed retry prefix, unlike the Throwable constructor
            // used in onResponse.
            onError(new ErrorResponse(mensaje));
            onFinal();
        }
    }

    /**
     * Reports an expired session as an ordinary onError call.
     */
    void sesionExpirada(){
        this.onError(new ErrorResponse(new Throwable("Sesion expirada. Codigo 401")));
    }

}
