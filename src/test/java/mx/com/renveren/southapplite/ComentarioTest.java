/*
 * Tests the comments screen against its own API server, whose comentarios table the test reads to
 * see what the app stored. Each test starts that server and points Global.FINAL_URL_SERVER at it
 * before starting the activity. It then opens the screen from the menu and waits for the first
 * page of ten, and the server is stopped after each test. Comments are listed newest first, so row
 * r shows comment 12 - r until new ones are added.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorComentario;
import mx.com.renveren.southapplite.Dialog.DialogComentario;
import mx.com.renveren.southapplite.Extras.Global;
import mx.com.renveren.southapplite.Fragment.FragmentInicio;
import mx.com.renveren.southapplite.Model.Comentario;
import servidor.ServidorApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Comments: the list, a new one, a reply, and the answers' links and videos. */
public class ComentarioTest extends Prueba {

    ServidorApi propio;
    MainActivity actividad;
    RecyclerView lista;

    @Before
    public void abrirComentarios() throws Exception {
        propio = ServidorApi.iniciar();
        // Set before iniciar so the first page is loaded from this server. A later change applies
        // to the requests made after it, which the no-server test relies on.
        Global.FINAL_URL_SERVER = propio.url();
        actividad = iniciar();
        shadowOf(actividad).clickMenuItem(R.id.menu_comentarios);
        lista = pantalla(actividad).getView().findViewById(R.id.recyclerview);
        assertEquals("Comentarios", actividad.getSupportActionBar().getSubtitle());
        esperar(() -> lista.getAdapter().getItemCount() == 10);
    }

    @After
    public void detener() {
        propio.detener();
    }

    JsonObject comentario(int id) {
        // Ids are taken as 1-based positions in the table, so comment 12 is element 11.
        return propio.tabla("comentarios").get(id - 1).getAsJsonObject();
    }

    /** Sends a message from a comment dialog and closes the dialog before the answer comes. */
    void enviarYCerrar(Dialog dialog) {
        ((EditText) dialog.findViewById(R.id.et_comentarios)).setText("Sin red");
        dialog.findViewById(R.id.btn_enviar).performClick();
        dialog.findViewById(R.id.btn_cancelar).performClick();
        // Runs the pending dismissal at once, so the dialog is gone before the failed send is
        // answered.
        actividad.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void listaDeDiezEnDiezYEnviaUnComentarioNuevo() {
        // Row 0 is comment 12, the newest.
        assertEquals("Comentario número 12 sobre la app.", texto(lista, 0, R.id.tv_descripcion));
        assertEquals("Reporte de fallo", texto(lista, 0, R.id.tv_nombre));
        fila(lista, 9);
        // Scrolling to row 9 loads page 2, which holds the last two of the twelve comments.
        esperar(() -> lista.getAdapter().getItemCount() == 12);

        pantalla(actividad).getView().findViewById(R.id.btn_nuevo).performClick();
        Dialog dialog = dialogo(actividad, "tag_dialog_nuevo_comentario");
        EditText mensaje = dialog.findViewById(R.id.et_comentarios);
        // An empty message sets an error on the field and sends nothing.
        dialog.findViewById(R.id.btn_enviar).performClick();
        assertEquals("Ingrese un mensaje para continuar", mensaje.getError().toString());

        mensaje.setText("Me gusta mucho");
        dialog.findViewById(R.id.btn_enviar).performClick();
        esperar(() -> "Gracias, tu mensaje fue enviado".equals(ultimoToast()) && !dialog.isShowing());
        // After sending, the list reloads to one page of ten with the new comment first.
        esperar(() -> lista.getAdapter().getItemCount() == 10 && texto(lista, 0, R.id.tv_descripcion).equals("Me gusta mucho"));
        // The new comment is stored as id 13, with its type, the app version, and device info that
        // includes the Android version.
        JsonObject enviado = comentario(13);
        assertEquals("comentario", enviado.get("tipo").getAsString());
        assertEquals("1.0.2", enviado.get("version_app").getAsString());
        assertTrue(enviado.get("info").getAsString().contains(", Android "));
        assertTrue(texto(lista, 0, R.id.tv_info).startsWith("Versión app: 1.0.2"));

        // The same dialog opened by code 8, as on a fresh start with no listener left from the list
        DialogComentario.onDismiss((DialogComentario.ResultEventListener) null);
        actividad.desdeFragmento(MainActivity.class.getName(), FragmentInicio.comentario);
        Dialog otro = dialogo(actividad, "tag_dialog_nuevo_comentario");
        ((EditText) otro.findViewById(R.id.et_comentarios)).setText("Desde el inicio");
        otro.findViewById(R.id.btn_enviar).performClick();
        esperar(() -> !otro.isShowing());
        // Sent from here, the text is still stored, as comment 14.
        assertEquals("Desde el inicio", comentario(14).get("comentario").getAsString());
    }

    @Test
    public void unComentarioSinRespuestaSeResponde() {
        // Comment 12 has no answer, so tapping it opens the reply dialog showing the question.
        fila(lista, 0).itemView.performClick();
        Dialog dialog = dialogo(actividad, "tag_dialog_nueva_resp");
        assertEquals("Comentario número 12 sobre la app.", ((TextView) dialog.findViewById(R.id.tv_pregunta)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_comentarios)).setText("Gracias por avisar");
        dialog.findViewById(R.id.btn_enviar).performClick();
        esperar(() -> "Respuesta guardada".equals(ultimoToast()));
        // The reply is stored in the table and then shown in the row.
        assertEquals("Gracias por avisar", comentario(12).get("respuesta").getAsString());
        esperar(() -> texto(lista, 0, R.id.tv_respuesta).equals("Gracias por avisar"));
    }

    @Test
    public void lasRespuestasAbrenSuEnlaceOSuVideo() {
        // Newest first: comment 5 (answered with a link) at 7, comment 8 (with a video) at 4
        fila(lista, 7).itemView.performClick();
        Intent enlace = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, enlace.getAction());
        assertEquals("https://ayuda.videos.example/guia", enlace.getDataString());

        // The entry answered with a video shows the PRO frame.
        assertEquals(View.VISIBLE, fila(lista, 4).itemView.findViewById(R.id.frame_pro).getVisibility());
        fila(lista, 4).itemView.performClick();
        // The video opens for a result in ActividadPlayerAdblock, with its address in the "video"
        // extra.
        Intent video = shadowOf(actividad).getNextStartedActivityForResult().intent;
        assertEquals(ActividadPlayerAdblock.class.getName(), video.getComponent().getClassName());
        assertEquals("https://media.videos.example/respuesta8.mp4", video.getStringExtra("video"));

        // Answered with text only: nothing opens
        shadowOf(actividad).clearNextStartedActivities();
        // Row 9 is comment 3.
        fila(lista, 9).itemView.performClick();
        assertEquals(null, shadowOf(actividad).getNextStartedActivity());

        // No app opens the link: a message, not a crash
        shadowOf(actividad.getApplication()).checkActivities(true);
        fila(lista, 7).itemView.performClick();
        assertEquals("No se pudo abrir el enlace", ultimoToast());

        // A row drawn for a PRO entry, bound again to one with a version and no info, hides the frame
        Comentario pro = new Comentario(8, "Hola", "", "comentario", "1.0.1", "SouthApp PRO", null, "", "", "", "");
        RecyclerView sola = AdaptadoresTest.mostrar(actividad, new AdaptadorComentario(actividad, Arrays.asList(pro), posicion -> { }));
        // With no item animator, the changed row is rebound in place rather than replaced by a new
        // holder, so the row read afterwards is the one under test.
        sola.setItemAnimator(null);
        assertEquals(View.VISIBLE, fila(sola, 0).itemView.findViewById(R.id.frame_pro).getVisibility());
        pro.setInfo("");
        sola.getAdapter().notifyItemChanged(0);
        // The frame becomes invisible, keeping its space, not gone.
        esperar(() -> fila(sola, 0).itemView.findViewById(R.id.frame_pro).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void sinServidorLasFallasSeAvisanSinVaciarLaListaNiCerrarLaApp() throws Exception {
        // A question with no text opens the reply dialog as a plain comment
        comentario(12).add("comentario", JsonNull.INSTANCE);
        // Swiping to refresh reloads page 1, and row 0 then shows reporte_fallo where the missing
        // text was.
        deslizar(pantalla(actividad).getView().findViewById(R.id.swipeRefreshLayout));
        esperar(() -> lista.getAdapter().getItemCount() == 10 && texto(lista, 0, R.id.tv_descripcion).equals("reporte_fallo"));
        fila(lista, 0).itemView.performClick();
        Dialog plano = dialogo(actividad, "tag_dialog_nueva_resp");
        assertEquals(View.VISIBLE, plano.findViewById(R.id.rl_tipo).getVisibility());
        plano.findViewById(R.id.btn_cancelar).performClick();

        // Port 1 on the loopback refuses connections, so every request after this fails.
        Global.FINAL_URL_SERVER = "https://127.0.0.1:1/movil-sp";
        // Resetting the count lets each failure below be matched to one new toast.
        ShadowToast.reset();
        // Page 2 fails: the ten comments listed stay
        fila(lista, 9);
        esperar(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ultimoToast().startsWith("Ha ocurrido un error."));
        assertEquals(View.VISIBLE, lista.getVisibility());
        // The list stays visible and the no-results panel stays hidden.
        assertEquals(View.GONE, pantalla(actividad).getView().findViewById(R.id.ll_noresults).getVisibility());

        // A reply and a new comment whose dialogs are closed before the failure comes back
        fila(lista, 1).itemView.performClick();
        enviarYCerrar(dialogo(actividad, "tag_dialog_nueva_resp"));
        esperar(() -> ShadowToast.shownToastCount() == 2);
        pantalla(actividad).getView().findViewById(R.id.btn_nuevo).performClick();
        enviarYCerrar(dialogo(actividad, "tag_dialog_nuevo_comentario"));
        // Each closed dialog's failed send still shows its toast, the second and the third.
        esperar(() -> ShadowToast.shownToastCount() == 3);

        // The screen is left with Back while the list is asked for again
        deslizar(pantalla(actividad).getView().findViewById(R.id.swipeRefreshLayout));
        actividad.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(pantalla(actividad) instanceof FragmentInicio);
        // The refresh fails after the screen is gone, and its toast is still shown as the fourth.
        esperar(() -> ShadowToast.shownToastCount() == 4);
        assertTrue(ultimoToast().startsWith("Ha ocurrido un error."));
    }
}
