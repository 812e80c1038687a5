package com.obteria.com.vanek_core.utils

/**
 * What differs between the provider builds of the app: names, the backend's default domain,
 * which login options show, and the login screen's logo.
 */
interface BuildFlavor {
    val flavorString: String
    val domain: String
    val worldId: String
    val hasQrScanner: Boolean
    val appHeaderId: String
    val isTV: Boolean
    val imprintUrl: String
    val loginLogoResource: Int
    val saveLoginByDefault: Boolean
}
