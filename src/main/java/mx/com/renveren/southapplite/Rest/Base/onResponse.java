package mx.com.renveren.southapplite.Rest.Base;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

/**
 * La idea de este callback es estandarizar la respuesta que recibimos de nuestro servidor, el cual al final regresa un meta y un objeto data
 * @param <T>
 */
public abstract  class onResponse<T> {

    //Metodo que recibe un objeto
    protected void onSuccess(T retorno, String message){
        return;
    }

    //Metodo que recibe un array de objetos y un contador, ideal para las peticiones paginades al servidor
    protected void onSuccessList(List<T> retorno, int count, String message,Bundle con){
        return;
    };

    //Metodo que recibe un array de objetos y un contador, ideal para las peticiones paginades al servidor
    protected void onSuccessList(List<T> retorno, int count, String message){
        return;
    };

    //Metodo que ejecuta cuando hay un error por parte nuestro, ya sea por un error en las reglas de negocio o y errores generados por parte del servidor
    protected abstract void onError(ErrorResponse errorResponse);

    //Instancia de la activity
    Activity activity;

    /**
     * The Activity is referenced for as long as this object is reachable, so a pending callback
     * keeps that Activity alive. Only onError must be implemented; the success methods do nothing
     * unless overridden.
     */
    public onResponse(Activity activity) {
        this.activity = activity;
    }
}
