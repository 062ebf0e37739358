/*
 * Shows a no-connection screen whose retry button restarts the app at MainActivity only when Utils
 * reports a network; otherwise the tap does nothing.
 */
package com.mitanex.b12educator.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.databinding.ActivityNoInternetBinding
import com.mitanex.b12educator.main.Utils

class NoInternetActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNoInternetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoInternetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnRetry.setOnClickListener {
            if (Utils.isNetworkAvailable(this)) {
                startActivity(Intent(this, MainActivity::class.java))
                // finishAffinity closes this screen and the activities beneath it in the task, so
                // Back cannot return here.
                finishAffinity()
            }
        }
    }
}
