/*
 * Wraps an AlertDialog whose view is built in code: an indeterminate spinner beside a text
 * message, laid out horizontally. The builder makes the dialog cancelable by default, and the
 * window is sized to wrap its content. The other methods forward to the dialog or the text view;
 * showProgress sets the text and shows, and stopProgress only dismisses.
 */
package com.aldevia.pepint.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog2  {

  private Dialog dialog;
  private TextView messageView;
  private ProgressBar progressBar;

  public ProgressDialog2(Context context) {
    // Create custom view layout
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    // These padding values are raw pixels, not density-independent units, so they look smaller on
    // dense screens.
    layout.setPadding(30, 30, 30, 30);
    layout.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    layout.setLayoutParams(layoutParams);

    // Create a new ProgressBar
    progressBar = new ProgressBar(context);
    progressBar.setIndeterminate(true);
    // The right padding is what separates the spinner from the text.
    progressBar.setPadding(0, 0, 30, 0);
    // The same params object serves both the layout and the bar, so both use wrap-content sizing
    // and centre gravity.
    progressBar.setLayoutParams(layoutParams);

    // Layout params for the TextView
    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    textViewParams.gravity = Gravity.CENTER;

    // Create a new TextView
    messageView = new TextView(context);
    messageView.setTextColor(Color.parseColor("#000000"));
    messageView.setTextSize(16);
    messageView.setLayoutParams(textViewParams);

    // Add the progress bar and TextView to the layout
    layout.addView(progressBar);
    layout.addView(messageView);

    // Create a new AlertDialog and set the custom view layout
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setCancelable(true);
    builder.setView(layout);

    // Create the dialog
    dialog = builder.create();

    // Set the dialog window size
    if (dialog.getWindow() != null) {
      WindowManager.LayoutParams layoutP = new WindowManager.LayoutParams();
      layoutP.copyFrom(dialog.getWindow().getAttributes());
      layoutP.width = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutP.height = WindowManager.LayoutParams.WRAP_CONTENT;
      dialog.getWindow().setAttributes(layoutP);
    }

  }

  public void show(){
    // Showing only when hidden makes repeated show or showProgress calls do nothing.
    if (!dialog.isShowing()) {
      if (null != dialog) dialog.show();
    }
  }

  public void dismiss(){
    if (dialog.isShowing()) {
      if (null != dialog) dialog.dismiss();
    }
  }

  public boolean isShowing() {
    return dialog.isShowing();
  }

  public void setMessage(String msg) {
    messageView.setText(msg);
  }

  /**
   * Overrides the cancelable true set on the builder, for callers that must block back-press
   * dismissal.
   */
  public void setCancelable(boolean flag) {
    dialog.setCancelable(flag);
  }

  public void stopProgress() {
    dismiss();
  }

  public void showProgress(String msg) {
    setMessage(msg);
    show();
  }

}
