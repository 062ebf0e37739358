/*
 * Shows a list of parameter choices received as JSON and returns the adapter's data as JSON when
 * Done is pressed. The caller sends the choices and an index as intent extras. The index is only
 * echoed back in the result. Closing through the toolbar finishes without setting a result.
 */
package com.mitanex.b12educator.activities.document

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.adapters.document.DocumentChoiceSelectionAdapter
import com.mitanex.b12educator.databinding.ActivityDocumentChoiceSelectionBinding
import com.mitanex.b12educator.models.document.ParameterChoice
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DocumentChoiceSelectionActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDocumentChoiceSelectionBinding
    private lateinit var choices: List<ParameterChoice>
    /**
     * Defaults to 0 when the caller sends no index extra.
     */
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentChoiceSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        index = intent.getIntExtra("index", 0)
        // The TypeToken keeps the generic element type, so Gson builds ParameterChoice objects
        // rather than generic maps.
        choices = Gson().fromJson(
            intent.getStringExtra("choices"),
            object : TypeToken<List<ParameterChoice?>?>() {}.type
        )

        binding.apply {
            toolbar.setNavigationOnClickListener { this@DocumentChoiceSelectionActivity.finish() }
            rvChoices.adapter = DocumentChoiceSelectionAdapter(choices)
            // Returns the edited choices together with the index they belong to.
            btnDone.setOnClickListener {
                // Reads the adapter's data rather than the choices field, so whatever the adapter
                // holds at click time is returned.
                val adapter = rvChoices.adapter as DocumentChoiceSelectionAdapter
                Intent().also {
                    it.putExtra("choices", Gson().toJson(adapter.data))
                    it.putExtra("index", index)
                    // setResult runs before finish so the caller receives RESULT_OK together with
                    // this intent.
                    setResult(RESULT_OK, it)
                }

                this@DocumentChoiceSelectionActivity.finish()
            }
        }
    }
}
