/*
 * Shows the signed-in user's stored profile, lets the user pick the app theme, and offers logout
 * behind a confirmation dialog. All setup runs once in onCreateView, and only when a context is
 * available. The theme radio group is first checked to match the saved value, and only then is its
 * listener attached. Each theme choice both saves the AppThemeOption ordinal and applies it right
 * away through setDefaultNightMode. The toolbar's navigation button tells HomeActivity to close
 * settings.
 */
package com.mitanex.b12educator.activities.home.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.home.HomeActivity
import com.mitanex.b12educator.databinding.FragmentSettingsBinding
import com.mitanex.b12educator.main.AppAuth
import com.mitanex.b12educator.main.AppThemeOption
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.bumptech.glide.Glide

class SettingsFragment : Fragment() {

    private lateinit var binding: FragmentSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        // This cast requires the fragment to be hosted by HomeActivity; any other host throws a
        // ClassCastException on tap.
        binding.toolbar.setNavigationOnClickListener { (activity as HomeActivity).settingsClicked(false) }

        context.notNull { context ->
            val profileInfo = LocalPreferences.getProfileInfo(context)
            binding.txtName.text = profileInfo?.fullName
            binding.txtEmail.text = profileInfo?.emailAddress
            // The tenant name follows the device language: Arabic devices get tenantNameAr, and
            // all others get tenantName.
            binding.txtTenant.text = if (Utils.isDeviceArabic()) profileInfo?.tenantNameAr else profileInfo?.tenantName
            binding.txtVersion.text = getString(R.string.app_name) + ": 4.6.5"
            // The placeholder image shows until the profile picture loads.
            Glide.with(context).load(profileInfo?.profilePictureUrl).placeholder(R.drawable.ic_profile_placeholder).into(binding.ivProfilePicture)

            // The theme is stored as an enum ordinal, so reordering AppThemeOption would change
            // what saved values mean. A stored value that matches no branch leaves every radio
            // button unchecked.
            when (LocalPreferences.getAppTheme(context)) {
                AppThemeOption.MATCH_DEVICE.ordinal ->
                    binding.radioGroupTheme.check(R.id.radio_match)
                AppThemeOption.LIGHT.ordinal ->
                    binding.radioGroupTheme.check(R.id.radio_light)
                AppThemeOption.DARK.ordinal ->
                    binding.radioGroupTheme.check(R.id.radio_dark)
            }

            // The listener is attached after the initial check above, so restoring the saved
            // selection does not save it again or reapply the night mode.
            binding.radioGroupTheme.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radio_match -> {
                        LocalPreferences.saveAppTheme(context, AppThemeOption.MATCH_DEVICE.ordinal)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    }
                    R.id.radio_light -> {
                        LocalPreferences.saveAppTheme(context, AppThemeOption.LIGHT.ordinal)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                    R.id.radio_dark -> {
                        LocalPreferences.saveAppTheme(context, AppThemeOption.DARK.ordinal)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                }
            }

            binding.btnLogout.setOnClickListener {
                Utils.showDialog(
                    context,
                    getString(R.string.warning), getString(R.string.logout_warning),
                    getString(R.string.yes), DialogInterface.OnClickListener { _, _ -> AppAuth.logout(context) },
                    getString(R.string.cancel), null
                )
            }
        }

        return binding.root
    }

}
