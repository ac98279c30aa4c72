package com.pelvarel.venueiq.ui.utils;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form helpers of the sign-in and registration screens: required fields, input dialogs, payloads.
 */
public class Forms {

    /** Receives the texts entered in an input dialog, in the order of its fields. */
    public interface Listener {
        void onOk(String... texts);
    }

    public static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** True when every field has text; otherwise alerts about the first empty one. */
    public static boolean filled(VenuIQBaseActivity activity, EditText... fields) {
        for (EditText field : fields) {
            if (text(field).isEmpty()) {
                activity.showAlert(activity.getString(R.string.login_field_required, field.getHint()));
                return false;
            }
        }
        return true;
    }

    /** A dialog with one field a hint; OK hands their texts to the listener once all are filled. */
    public static void ask(VenuIQBaseActivity activity, int titleId, Listener listener, int... hintIds) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[hintIds.length];
        for (int i = 0; i < hintIds.length; i++) {
            fields[i] = new EditText(activity);
            fields[i].setHint(hintIds[i]);
            if (hintIds[i] == R.string.login_new_password)
                fields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(fields[i]);
        }
        new AlertDialog.Builder(activity).setTitle(titleId).setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!filled(activity, fields))
                        return;
                    String[] texts = new String[fields.length];
                    for (int i = 0; i < fields.length; i++)
                        texts[i] = text(fields[i]);
                    listener.onOk(texts);
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** A JSON object of the key, value pairs, as text. */
    public static String json(String... keysAndValues) {
        return json(new JSONObject(), keysAndValues);
    }

    /** The object with the key, value pairs added, as text. */
    public static String json(JSONObject object, String... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                object.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
