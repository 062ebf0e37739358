package com.mitanex.b12educator.activities.document;

import static com.mitanex.b12educator.activities.AdminScreens.row;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.AdminScreens;

import org.robolectric.shadows.ShadowLooper;

/** Helpers for the document screen tests. */
final class DocumentScreens {

    /** The parameter row at this position of the edit screen. */
    static View parameter(Activity edit, int position) {
        return row(edit.findViewById(R.id.rv_parameters), position);
    }

    /** Taps a date field and confirms the date picker it opens (today). */
    static void pickToday(FragmentActivity activity, View dateField) {
        dateField.performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                picker = ((DialogFragment) f).getDialog();
        picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Chooses an entry of an exposed dropdown as a tap on it does. */
    static void choose(AutoCompleteTextView dropDown, int index) {
        dropDown.showDropDown();
        ShadowLooper.idleMainLooper();
        dropDown.setListSelection(index);
        dropDown.performCompletion();
    }

    /** A document as the stand-in holds it. */
    static JsonObject document(String token, long id) {
        return AdminScreens.get(token, "Document/GetDocument?id=" + id).getAsJsonObject();
    }

    /** A parameter of a document by label. */
    static JsonObject parameter(JsonObject document, String label) {
        for (JsonElement p : document.getAsJsonArray("parameters"))
            if (label.equals(p.getAsJsonObject().get("label").getAsString())) return p.getAsJsonObject();
        return null;
    }

    /** The intent DocumentTypesBottomSheet starts the edit screen with, for a type the stand-in serves. */
    static Intent editIntent(Activity from, String token, String typeName) {
        for (JsonElement t : AdminScreens.get(token, "Document/GetDocumentTypes").getAsJsonArray())
            if (typeName.equals(t.getAsJsonObject().get("name").getAsString()))
                return new Intent(from, DocumentEditActivity.class).putExtra("title", typeName)
                        .putExtra("document_id", t.getAsJsonObject().get("id").getAsLong())
                        .putExtra("document_parameters", t.getAsJsonObject().get("parameters").toString());
        return null;
    }

    private DocumentScreens() {
    }
}
