/*
 * Shows and closes an Activity's modal UI: custom message and button dialogs, image dialogs,
 * progress overlays, a platform AlertDialog and a custom toast. The public run methods check that
 * the weakly held Activity is still alive and move the work onto its UI thread, where private show
 * methods build the views. One custom Dialog and one AlertDialog are tracked in static fields
 * shared by every instance. Each dialog-building path first calls dismissAll, which closes and
 * clears whatever is current before a replacement is assigned. Timed variants post delayed
 * callbacks that close a dialog only if it is still the current one.
 */
package com.pritarel.labelgo.commons.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.util.BitmapUtil;

import java.lang.ref.WeakReference;

/**
 * An instance is tied to one Activity, but the dialog state it manages is static. Two instances
 * for different activities therefore replace and dismiss each other's dialogs.
 */
public class DialogHelper {
    /**
     * Holds the dialog returned by buildAlertDialog so that dismissAll can close it from any
     * instance.
     */
    private static AlertDialog alertDialog;
    /**
     * Replaced on each showToastMessage call. No other method here reads it.
     */
    private Toast toast;
    /**
     * The current custom or progress Dialog. Delayed callbacks compare against it to tell whether
     * their dialog is still the one on screen, and dismissAll resets it to null.
     */
    private static Dialog dialog;
    /**
     * Weak so the helper does not keep the Activity alive. Every run method checks that get() is
     * non-null before touching it.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Dialogs built by the button and image variants use this Activity as their parent. The
     * progress variants use the Context passed to them instead.
     */
    public DialogHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Para mandar mensajes concretos y que el usuario pulse en OK para cerrar
     *
     * @param msg
     */
    public static void showMessageDialog(final Activity activity, final String msg) {
        // The Activity must be a BaseActivity, otherwise the cast throws ClassCastException before
        // any dialog is built.
        DialogHelper dialogHelper = ((BaseActivity) activity).getToastHelperState();

        // Empty title hides the title row. The OK listener calls dismissAll, which closes this
        // dialog. Passing false means a tap outside does not close it.
        dialogHelper.runBottomButtonDialog("", msg, activity.getString(R.string.string_ok), v -> dialogHelper.dismissAll(), false);


    }

    /**
     * Para mandar mensajes concretos, pudiendo añadir una accion final, y que el usuario pulse en OK para cerrar
     *
     * @param activity
     * @param msg
     * @param actionListener
     */
    public static void showMessageDialogWithAction(final Activity activity, final String msg, final View.OnClickListener actionListener) {
        DialogHelper dialogHelper = ((BaseActivity) activity).getToastHelperState();

        // The caller's listener replaces the default one. A click on OK runs only that listener
        // and does not close the dialog, so the listener must call dismissAll if the dialog should
        // go away.
        dialogHelper.runBottomButtonDialog("", msg, activity.getString(R.string.string_ok), actionListener, false);
    }

    /**
     * Para mandar mensajes concretos que se autodestruyan despues de un tiempo especificado
     *
     * @param msg
     */
    public static void showMessageForDuration(final Activity activity, final String msg, final long mills) {
        DialogHelper dialogHelper = ((BaseActivity) activity).getToastHelperState();

        // An empty button text and a null listener make showBottomButtonDialog hide the whole
        // button row. The result is a bare message that only the timer below closes.
        dialogHelper.runBottomButtonDialog("", msg, "", null, false);
        // On the UI thread, runOnUiThread runs the show step inline, so dialog already refers to
        // the new message here. Called from another thread, this may capture the previous dialog
        // or null. The null check in run then skips the dismissal.
        final Dialog shown = dialog;

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread. After mills ms the timer calls dismissAll only if
        // this message is still the current dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown != null && dialog == shown)
                    dialogHelper.dismissAll();
            }
        }, mills);
    }

    /**
     * Para mandar un dialogo donde el usuario tendrá que seleccionar si o no
     *
     * @param activity
     * @param title
     * @param content
     * @param positive
     * @param positiveListener
     * @param negative
     * @param negativeListener
     */
    public static void showCustomDialog(Activity activity, String title, String content, String positive, View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener, Boolean cancelable) {
        // Uses a fresh instance rather than the BaseActivity one, so this helper does not need a
        // BaseActivity. Because dialog is static, the new dialog still replaces whatever is
        // currently shown.
        DialogHelper dialogHelper = new DialogHelper(activity);
        dialogHelper.runCustomDialog(title, content, positive, positiveListener, negative, negativeListener, cancelable);
    }

    public static void showLoading(final Activity activity) {
        ((BaseActivity) activity).getToastHelperState().runCancelableProgress(activity, "", false);
    }

    /**
     * Reached only through showAlertDialog, on the UI thread. A null title, content or button
     * label simply skips that part of the builder.
     */
    private void buildAlertDialog(String title, String content, String positive, DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener, Boolean cancelable) {
        if (activityRef == null) return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityRef.get());

        if (title != null)
            alertDialogBuilder.setTitle(title);

        // The content is a custom centered TextView in black rather than the builder's standard
        // message, with its text size taken from a dimension resource.
        if (content != null) {
            TextView message = new TextView(activityRef.get());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            message.setLayoutParams(llp);
            message.setTextColor(Color.BLACK);
            float dim = activityRef.get().getResources().getDimension(R.dimen.txt_size_18px);
            message.setTextSize(dim);
            message.setGravity(Gravity.CENTER);
            message.setText(content);
            alertDialogBuilder.setView(message);
        }

        if (positive != null)
            alertDialogBuilder.setPositiveButton(positive, positiveListener);

        if (negative != null)
            alertDialogBuilder.setNegativeButton(negative, negativeListener);

        // show() creates and displays the dialog in one step. Storing the result in the static
        // field lets dismissAll close it later.
        alertDialog = alertDialogBuilder.show();

        alertDialog.setCanceledOnTouchOutside(cancelable);
        // This call comes last, so the back key does not cancel the dialog, whatever value
        // cancelable has.
        alertDialog.setCancelable(false);
    }

    /****** Dialogos ******/

    private void showTwoButtonDialog(Boolean cancelable,
                                     final String title,
                                     final String content,
                                     final String positive,
                                     final View.OnClickListener positiveListener,
                                     final String negative,
                                     final View.OnClickListener negativeListener) {
        // Any exception while building or showing is caught and discarded. dismissAll has already
        // run by then, so a failure leaves no dialog on screen.
        try {
            if (activityRef == null) return;

            // This method runs on the UI thread, so dismissAll executes inline here. The old
            // dialog is closed and the static field is null before the new one is assigned.
            dismissAll();

            // Asks the current BaseActivity to cancel its pending toast before this dialog
            // appears.
            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

            // The MyDialog style and the view_my_dialog layout are shared by the two-button,
            // bottom-button, icon and bitmap variants. Each variant toggles different views of
            // that layout.
            dialog = new Dialog(activityRef.get(), R.style.MyDialog);
            dialog.setContentView(R.layout.view_my_dialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            window.setGravity(Gravity.CENTER);
            window.setAttributes(wlp);
            dialog.setCanceledOnTouchOutside(cancelable);

            TextView content_text = dialog.findViewById(R.id.dialog_content_tv);
            final TextView ok_btn = dialog.findViewById(R.id.dialog_ok_tv);
            final TextView cancel_btn = dialog.findViewById(R.id.dialog_cancel_tv);

            // TextUtils.isEmpty treats both null and "" as no title. In that case the title row
            // keeps the layout's default visibility.
            if (!TextUtils.isEmpty(title)) {
                final TextView title_tv = dialog.findViewById(R.id.dialog_title_tv);
                title_tv.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.dialog_title_div_img).setVisibility(View.VISIBLE);
                title_tv.setText(title);
            }

            if (content != null)
                content_text.setText(content);

            // A null label leaves the layout's default text and no listener. The listener only
            // runs caller code and does not close the dialog by itself.
            if (positive != null) {
                ok_btn.setText(positive);
                ok_btn.setOnClickListener(positiveListener);
            }

            if (negative != null) {
                cancel_btn.setText(negative);
                cancel_btn.setOnClickListener(negativeListener);
            }

            dialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * There is no activityRef check here. It is reached only through runBottomButtonDialog, which
     * has already checked the reference.
     */
    private void showBottomButtonDialog(Boolean cancelable,
                                        final String title,
                                        final String content,
                                        final String positive,
                                        final View.OnClickListener positiveListener) {
        try {

            dismissAll();

            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

            dialog = new Dialog(activityRef.get(), R.style.MyDialog);
            dialog.setContentView(R.layout.view_my_dialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            window.setGravity(Gravity.CENTER);
            window.setAttributes(wlp);
            dialog.setCanceledOnTouchOutside(cancelable);

            TextView content_text = dialog.findViewById(R.id.dialog_content_tv);
            final TextView ok_btn = dialog.findViewById(R.id.dialog_ok_tv);
            final LinearLayout ok_btn_layout = dialog.findViewById(R.id.dialog_bts);
            final ImageView ok_btn_img = dialog.findViewById(R.id.dialog_bts_img);
            final ImageView middle_img = dialog.findViewById(R.id.dialog_middle_tv);
            final TextView cancel_btn = dialog.findViewById(R.id.dialog_cancel_tv);
            final TextView title_tv = dialog.findViewById(R.id.dialog_title_tv);

            // Unlike the two-button variant, an empty title explicitly hides the title view.
            if (!TextUtils.isEmpty(title)) {
                title_tv.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.dialog_title_div_img).setVisibility(View.VISIBLE);
                title_tv.setText(title);
            } else
                title_tv.setVisibility(View.GONE);

            if (content != null)
                content_text.setText(content);

            if (positive != null) {
                ok_btn.setText(positive);
                ok_btn.setOnClickListener(positiveListener);
            }

            // check positive button
            if (positiveListener == null) {
                ok_btn_img.setVisibility(View.GONE);
                ok_btn_layout.setVisibility(View.GONE);
            } else {
                ok_btn_img.setVisibility(View.VISIBLE);
                ok_btn_layout.setVisibility(View.VISIBLE);
            }

            // The cancel button and the middle image are always hidden, which leaves at most one
            // button.
            cancel_btn.setVisibility(View.GONE);
            middle_img.setVisibility(View.GONE);

            dialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void showIconDialog(Boolean cancelable,
                                String title,
                                final String content,
                                final int icon,
                                String positive,
                                final View.OnClickListener positiveListener,
                                String negative,
                                final View.OnClickListener negativeListener) {

        // Only the final show() is inside a try. Exceptions while building the views are not
        // caught here and propagate on the UI thread.
        if (activityRef == null) return;

        dismissAll();

        if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
            ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

        dialog = new Dialog(activityRef.get(), R.style.MyDialog);
        dialog.setContentView(R.layout.view_my_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(wlp);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView content_text = dialog.findViewById(R.id.dialog_content_tv);
        final TextView ok_btn = dialog.findViewById(R.id.dialog_ok_tv);
        final TextView cancel_btn = dialog.findViewById(R.id.dialog_cancel_tv);

        // This checks only for null, so an empty title still reveals an empty title row and
        // divider.
        if (title != null) {
            final TextView title_tv = dialog.findViewById(R.id.dialog_title_tv);
            title_tv.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dialog_title_div_img).setVisibility(View.VISIBLE);
            title_tv.setText(title);
        }

        if (content != null) {
            content_text.setText(content);
        }

        // icon is a drawable resource id, and 0 means none. Any non-zero id hides the content text
        // and shows the image and its divider, so content is not visible in that case.
        if (icon != 0) {
            final ImageView content_img = dialog.findViewById(R.id.dialog_content_img);
            content_text.setVisibility(View.GONE);
            content_img.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dialog_content_div_img).setVisibility(View.VISIBLE);
            content_img.setImageResource(icon);
        }

        if (positive != null) {
            ok_btn.setText(positive);
            ok_btn.setOnClickListener(positiveListener);
        }

        if (negative != null) {
            cancel_btn.setText(negative);
            cancel_btn.setOnClickListener(negativeListener);
        }

        try {
            dialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void showBitmapDialog(Boolean cancelable,
                                  final String title,
                                  final String content,
                                  final String bitmap,
                                  final String positive,
                                  final View.OnClickListener positiveListener,
                                  final String negative,
                                  final View.OnClickListener negativeListener) {
        try {

            if (activityRef == null) return;

            dismissAll();

            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

            dialog = new Dialog(activityRef.get(), R.style.MyDialog);
            dialog.setContentView(R.layout.view_my_dialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            window.setGravity(Gravity.CENTER);
            window.setAttributes(wlp);
            dialog.setCanceledOnTouchOutside(cancelable);

            TextView content_text = dialog.findViewById(R.id.dialog_content_tv);
            TextView ok_btn = dialog.findViewById(R.id.dialog_ok_tv);
            TextView cancel_btn = dialog.findViewById(R.id.dialog_cancel_tv);

            if (title != null) {
                final TextView title_tv = dialog.findViewById(R.id.dialog_title_tv);
                title_tv.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.dialog_title_div_img).setVisibility(View.VISIBLE);
                title_tv.setText(title);
            }

            if (content != null) {
                content_text.setText(content);
            }

            // bitmap is a file path. The decoded image replaces the content text in the same way
            // as the icon variant.
            if (bitmap != null) {
                final ImageView content_img = dialog.findViewById(R.id.dialog_content_img);
                content_text.setVisibility(View.GONE);
                content_img.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.dialog_content_div_img).setVisibility(View.VISIBLE);
                content_img.setImageBitmap(BitmapUtil.decodeSampledBitmap(bitmap, 200, 300));
            }

            if (positive != null) {
                ok_btn.setText(positive);
                ok_btn.setOnClickListener(positiveListener);
            }

            if (negative != null) {
                cancel_btn.setText(negative);
                cancel_btn.setOnClickListener(negativeListener);
            }

            dialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    /****** Progress ******/

    private void showProgressDialog(final Context context, @NonNull CharSequence msg) {
        try {

            // This runs inline on the UI thread, so dialog is normally null afterwards and the
            // branch below builds a new progress dialog.
            dismissAll();

            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

            // An existing dialog is reused only if dismissAll did not clear it. That dialog keeps
            // its original style and layout.
            if (dialog == null) {
                dialog = new Dialog(context, R.style.Custom_Progress);
                dialog.setTitle("");
                dialog.setContentView(R.layout.progress_custom);
                dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // dimAmount ranges from 0 to 1. A value of 0.2 lightly darkens the screen behind
                // the overlay.
                lp.dimAmount = 0.2f;
                dialog.getWindow().setAttributes(lp);
            }

            if (TextUtils.isEmpty(msg))
                dialog.findViewById(R.id._message).setVisibility(View.GONE);
            else {
                TextView textoMessage = (TextView) dialog.findViewById(R.id._message);
                textoMessage.setVisibility(View.VISIBLE);
                textoMessage.setText(msg);
            }

            // The spinner is shown only when there is no message, so an empty message gives a loader.
            dialog.findViewById(R.id.spinnerImageView).setVisibility(TextUtils.isEmpty(msg) ? View.VISIBLE : View.GONE);

            dialog.setCancelable(true);

            dialog.show();

            // Captured so the timer can tell whether a newer dialog has taken over in the
            // meantime.
            final Dialog shown = dialog;

            ((BaseActivity) context).getMessageHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 1000 ms this closes the dialog only if it is still current. If another
                    // dialog was shown in between, the newer one is left open.
                    if (dialog == shown)
                        dismissAll();
                }
            }, 1000);
        } catch (Exception e) {
            e.toString();
        }

    }

    private void showProgressForDuration(final Context context, @NonNull CharSequence msg, long duration) {
        try {

            // cancel() also runs any cancel listener before the dialog closes. dismissAll then
            // clears the static references.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
            }

            dismissAll();

            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

            dialog = new Dialog(context, R.style.Custom_Progress);
            dialog.setTitle("");
            dialog.setContentView(R.layout.progress_custom);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);

            if (TextUtils.isEmpty(msg))
                dialog.findViewById(R.id._message).setVisibility(View.GONE);
            else {
                TextView textoMessage = (TextView) dialog.findViewById(R.id._message);
                textoMessage.setVisibility(View.VISIBLE);
                textoMessage.setText(msg);
            }

            // The spinner is always hidden here, so only the message shows. An empty message gives
            // a blank overlay for the given duration.
            dialog.findViewById(R.id.spinnerImageView).setVisibility(View.GONE);
            dialog.setCancelable(true);
            dialog.show();

            // The toString value captured at show time identifies this dialog instance for the
            // delayed check.
            final String id = dialog.toString();

            ((BaseActivity) context).getMessageHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer dismisses the dialog directly and nulls dialog, but leaves
                    // alertDialog untouched. For example, with duration 3000 and another dialog
                    // shown after 1000 ms, the strings differ and the newer dialog stays open.
                    if (dialog != null && dialog.isShowing()) {
                        // Solo se cierra si sigue siendo el mismo dialogo
                        if (dialog.toString().equals(id)) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
            }, duration);
        } catch (Exception e) {
            e.toString();
        }
    }

    private void showCancelableProgressForDuration(final Context context, final CharSequence msg, final boolean cancelable, long duration) {
        try {
            // Same flow as showProgressForDuration, except that cancelable comes from the caller.
            // The spinner's visibility is left at the layout default.
            dismissAll();

            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

            dialog = new Dialog(context, R.style.Custom_Progress);
            dialog.setTitle("");
            dialog.setContentView(R.layout.progress_custom);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);

            if (TextUtils.isEmpty(msg))
                dialog.findViewById(R.id._message).setVisibility(View.GONE);
            else {
                TextView textoMessage = (TextView) dialog.findViewById(R.id._message);
                textoMessage.setVisibility(View.VISIBLE);
                textoMessage.setText(msg);
            }

            dialog.setCancelable(cancelable);
            dialog.show();

            final String id = dialog.toString();

            ((BaseActivity) context).getMessageHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        // Solo se cierra si sigue siendo el mismo dialogo
                        if (dialog.toString().equals(id)) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
            }, duration);
        } catch (Exception e) {
            e.toString();
        }
    }

    private void showCancelableProgress(final Context context, final CharSequence msg, final boolean cancelable) {
        try {
            // This variant has no timer. The overlay stays until dismissAll runs, or until the
            // back key closes it when cancelable is true.
            dismissAll();

            if (CurrentActivityHolder.getInstance().getActivity() instanceof BaseActivity)
                ((BaseActivity) CurrentActivityHolder.getInstance().getActivity()).cancelPendingToast();

            // This normally holds because dismissAll ran inline just above. Only a leftover dialog
            // would be reused.
            if(dialog == null) {
                dialog = new Dialog(context, R.style.Custom_Progress);
                dialog.setTitle("");
                dialog.setContentView(R.layout.progress_custom);
                dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.dimAmount = 0.2f;
                dialog.getWindow().setAttributes(lp);
            }

            if (TextUtils.isEmpty(msg))
                dialog.findViewById(R.id._message).setVisibility(View.GONE);
            else {
                TextView textoMessage = (TextView) dialog.findViewById(R.id._message);
                textoMessage.setVisibility(View.VISIBLE);
                textoMessage.setText(msg);
            }

            dialog.setCancelable(cancelable);
            dialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    /****** Toasts ******/

    private void showToastMessage(final String message, final int duration) {
        // Builds a toast with a custom view, centered on screen. duration is passed directly to
        // setDuration, so it takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG. The static dialog
        // fields are not touched.
        toast = new Toast(activityRef.get());
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        // The layout is inflated without a parent. The TextView with id android.R.id.message
        // inside it receives the text.
        View layout = inflater.inflate(R.layout.view_transient_notification, null);
        TextView text = layout.findViewById(android.R.id.message);
        text.setText(message);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Controla el Dialogo pasado por parametros.
     * Tiene un titulo y un mensaje. Hay que pasarle el texto de los botones OK y Cancelar
     * Tambien necesita las acciones que realizara cada botón.
     *
     * @param title
     * @param content
     * @param positive
     * @param positiveListener
     * @param negative
     * @param negativeListener
     */

    public void runCustomDialog(final String title, final String content, final String positive, final View.OnClickListener positiveListener, final String negative, final View.OnClickListener negativeListener, final Boolean cancelable) {
        // When the Activity has been collected, the request is silently dropped. runOnUiThread
        // runs the lambda inline on the UI thread, or posts it otherwise.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showTwoButtonDialog(cancelable, title, content, positive, positiveListener, negative, negativeListener));
    }

    public void runBottomButtonDialog(final String title, final String content, final String positive, final View.OnClickListener positiveListener, final Boolean cancelable) {
        // Same guard as runCustomDialog. Passing a null positiveListener hides the button row.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showBottomButtonDialog(cancelable, title, content, positive, positiveListener));
    }

    /**
     * Controla el Dialogo pasado por parametros.
     * Tiene un titulo y un imagen. Hay que pasarle el texto de los botones OK y Cancelar
     * Tambien necesita las acciones que realizara cada botón.
     *
     * @param title
     * @param content
     * @param icon
     * @param positive
     * @param positiveListener
     * @param negative
     * @param negativeListener
     */
    public void runIconDialog(final String title, final String content, final int icon, final String positive, final View.OnClickListener positiveListener, final String negative, final View.OnClickListener negativeListener, final Boolean cancelable) {
        // Same guard. A zero icon keeps the text content instead of an image.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showIconDialog(cancelable, title, content, icon, positive, positiveListener, negative, negativeListener));
    }

    /**
     * Controla el Dialogo pasado por parametros.
     * Tiene un titulo, un mensaje y una imagen. Hay que pasarle el texto de los botones OK y Cancelar
     * Tambien necesita las acciones que realizara cada botón.
     *
     * @param title
     * @param content
     * @param imageRute
     * @param positive
     * @param positiveListener
     * @param negative
     * @param negativeListener
     */
    public void runBitmapDialog(final String title, final String content, final String imageRute, final String positive, final View.OnClickListener positiveListener, final String negative, final View.OnClickListener negativeListener, final Boolean cancelable) {
        // Same guard. imageRute is the file path handed to showBitmapDialog for decoding.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showBitmapDialog(cancelable, title, content, imageRute, positive, positiveListener, negative, negativeListener));
    }

    /**
     * Controla el dialogo que muestra progreso.
     * Tiene un mensage que se le puede pasar cuando se llame o se deja vacio. Si esta vacio se entiende como un loading
     *
     * @param context
     * @param msg
     */
    public void runProgressDialog(final Context context, @NonNull final CharSequence msg) {
        // The progress dialog shown through this path closes itself after one second if no other
        // dialog replaces it first.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showProgressDialog(context, msg));
    }

    public void runProgressForDuration(final Context context, @NonNull final CharSequence msg, long duration) {
        // The message-only overlay closes after duration milliseconds unless a newer dialog has
        // replaced it.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showProgressForDuration(context, msg, duration));
    }

    public void runCancelableProgress(final Context context, final CharSequence msg, final boolean cancelable) {
        // No timer is attached, so a matching dismissAll call is required to remove the overlay.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showCancelableProgress(context, msg, cancelable));
    }

    public void runCancelableProgressForDuration(final Context context, final CharSequence msg, final boolean cancelable, long duration) {
        // Combines a caller-chosen cancelable flag with a timed close after duration milliseconds.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showCancelableProgressForDuration(context, msg, cancelable, duration));
    }

    public void runToastMessage(final String message, final int duration) {
        // The guard matters here because showToastMessage itself does not check activityRef.
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> showToastMessage(message, duration));
    }

    public void showOkCancelDialog(String title, String content, String positive, DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener) {
        // AlertDialog buttons close the dialog on click before calling the DialogInterface
        // listeners. This differs from the custom dialogs, whose View listeners do not close them.
        showAlertDialog(title, content, positive, positiveListener, negative, negativeListener, false);
    }

    public void showAlertDialog(String title, String content, String positive, DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener, Boolean cancelable) {
        // dismissAll and the build both go through runOnUiThread in this order. Whether they run
        // inline or are queued on the main looper, the old dialogs close before the new one is
        // built.
        dismissAll();
        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> buildAlertDialog(title, content, positive, positiveListener, negative, negativeListener, cancelable));
    }

    public void dismissAll() {

        if (activityRef != null && activityRef.get() != null)
            activityRef.get().runOnUiThread(() -> {
                if (alertDialog != null)
                    alertDialog.dismiss();

                if (dialog != null) {
                    try {
                        if (dialog.isShowing()) {
                            // The spinner exists only in progress layouts. For other layouts
                            // findViewById returns null and this step is skipped.
                            ProgressBar progressBar = dialog.findViewById(R.id.spinnerImageView);
                            if (progressBar != null) {
                                progressBar.clearAnimation();
                                progressBar.setIndeterminateDrawable(null);
                            }
                            // For a themed Dialog the context is a wrapper, and its base context
                            // is the Activity the dialog was built with.
                            final Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                            if (context instanceof Activity) {
                                // Dismissing while the owning Activity is finishing or destroyed
                                // is skipped. Its window may already be gone, and dismissing then
                                // can throw.
                                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                                    dialog.dismiss();
                            } else
                                dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.toString();
                    } finally {
                        // These resets run even if dismissal was skipped or threw. alertDialog is
                        // cleared only in this branch, when dialog is also non-null.
                        alertDialog = null;
                        dialog = null;
                    }
                }
            });
    }
}
