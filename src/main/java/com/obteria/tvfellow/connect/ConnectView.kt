/*
 * Draws the sign-in form in Compose from the view model's state. The fields write straight into
 * the view model's MutableStates, the two buttons call connectButtonClicked and
 * qrCodeButtonClicked, and loginLive drives the loading state. The colours come from
 * ColorManager's dark scheme and are read again at each recomposition.
 */
package com.obteria.tvfellow.connect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.VanekCore
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.com.vanek_core.viewmodel.mobile.ConnectViewModel
import com.obteria.tvfellow.ColorManager

/**
 * The sign-in form: contract id, PIN, the domain (only where the flavor shows it), "save login",
 * the connect button and the QR-code button. The fields edit
 * the view model's state; while a login runs a progress indicator shows and connect is disabled.
 */
@Composable
fun ConnectView(viewModel: ConnectViewModel, saveLoginByDefault: Boolean) {
    val context = LocalContext.current
    // This is null until loginLive has a value, and only LOADING counts as loading, so success,
    // error and null all leave the form enabled.
    val login by viewModel.loginLive.observeAsState()
    val isLoading = login?.status == Resource.Status.LOADING
    // When there is no core default or no flavor, no logo is shown.
    val buildFlavor = VanekCore.default?.buildFlavor

    // Unit as the key runs this once, when the form enters the composition, so a recomposition
    // never resets a switch the user changed.
    LaunchedEffect(Unit) {
        // Without a saved login the flavor decides whether "save login" starts switched on.
        if (PrefManager.getInstance(context).savedLoginUsername.isNullOrEmpty()) {
            // With a saved login, the view model's own value stays.
            viewModel.saveCredentials.value = saveLoginByDefault
        }
    }

    val textColor = ColorManager.windowBackgroundText().toComposeColor()
    val accentColor = ColorManager.accent().toComposeColor()

    // The column scrolls so the button stays reachable on short screens or under the keyboard; the
    // system-bar padding comes before the inner 24 dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorManager.windowBackground().toComposeColor())
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        buildFlavor?.let {
            // With contentDescription null, screen readers do not announce the logo.
            Image(painter = painterResource(it.loginLogoResource), contentDescription = null, modifier = Modifier.size(120.dp))
        }
        ConnectTextField(viewModel.contractId, Label.txt_login_contract_id, KeyboardType.Text)
        // NumberPassword opens a digit keyboard, and the transformation masks each digit typed.
        ConnectTextField(viewModel.pin, Label.txt_pinbox_pin_caption, KeyboardType.NumberPassword, PasswordVisualTransformation())
        // The domain field appears only while this is true; while it is hidden, the view model's
        // domain state keeps whatever it held.
        if (viewModel.isDomainVisible.value) {
            ConnectTextField(viewModel.domain, Label.txt_login_domain, KeyboardType.Uri)
        }
        // The whole row toggles, so the label can be tapped as well as the switch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = viewModel.saveCredentials.value,
                    role = Role.Switch,
                    onValueChange = { viewModel.saveCredentials.value = it }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the label take the free width and pushes the switch to the end of
            // the row.
            Text(getLabel(Label.txt_login_save_credentials), color = textColor, modifier = Modifier.weight(1f))
            // With onCheckedChange null, the tap goes to the row's toggleable, so one tap toggles
            // once and the switch only shows the value.
            Switch(
                checked = viewModel.saveCredentials.value,
                onCheckedChange = null,
                colors = SwitchDefaults.colors(checkedThumbColor = accentColor)
            )
        }
        if (isLoading) {
            // Shown only while loading; it disappears on success or error.
            CircularProgressIndicator(color = accentColor)
        }
        // The button is disabled while loading, so a second tap cannot start another login while
        // one runs.
        Button(
            onClick = { viewModel.connectButtonClicked() },
            enabled = !isLoading,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = accentColor,
                contentColor = ColorManager.accentText().toComposeColor()
            ),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(getLabel(Label.txt_login_connect))
        }
        // Sign-in by QR code scans with the camera (LoginActivityZxing).
        TextButton(onClick = { viewModel.qrCodeButtonClicked() }) {
            Text(getLabel(Label.txt_login_scan_qr_caption), color = accentColor)
        }
    }
}

/**
 * One single-line field of the form, labelled with the label's text, in the provider's colours.
 */
@Composable
private fun ConnectTextField(
    state: MutableState<String>,
    label: Label,
    keyboardType: KeyboardType,
    visualTransformation: VisualTransformation = VisualTransformation.None
) {
    // These are read again at each recomposition, so the colours follow a reload of ColorManager
    // once the form redraws.
    val textColor = ColorManager.windowBackgroundText().toComposeColor()
    val accentColor = ColorManager.accent().toComposeColor()
    // Each keystroke writes the state and the field shows state.value, so the view model holds the
    // text exactly as typed, without trimming.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(getLabel(label)) },
        singleLine = true,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = textColor,
            cursorColor = accentColor,
            focusedBorderColor = accentColor,
            unfocusedBorderColor = textColor,
            focusedLabelColor = accentColor,
            unfocusedLabelColor = textColor
        ),
        modifier = Modifier.fillMaxWidth()
    )
}
