package com.obteria.com.vanek_core.model.menu

/**
 * Lookups go by value, not ordinal; codes have gaps and are not in declaration order, e.g. 66 is
 * declared before 52.
 */
enum class ActionType(val value: Int) {
    NotSet(0),
    StartTV(1),
    StartVOD(2),
    StartDigitalSignage(3),
    OpenTvGuide(50),
    OpenRecordings(51),
    OpenSeriesRecordings(66),
    OpenScheduledRecordings(52),
    OpenVodDetails(55),
    OpenEpgDetails(56),
    OpenMobile(57),
    OpenTvChannelSorting(58),
    OpenRadio(59),
    OpenAudioSettings(60),
    OpenSecuriySettings(61),
    OpenGeneralSettings(62),
    OpenSearch(63),
    OpenHdmiSwitch(64),
    OpenLanguageSelection(65),
    OpenBluetoothPairingScreen(67),
    OpenDigitalSignageCoverflow(68),
    OpenSelfserviceAvailableOptions(69),
    OpenSelfserviceBookedOptions(70),
    OpenPowersafemodeSettings(71),
    OpenRadioChannelSorting(72),
    OpenParentalControlSetting(74),
    OpenTvFormatSettings(75),
    OpenActivationSettings(77),
    OpenFavorites(78),

    /// <summary>
    /// Opens the active channel list object.
    /// </summary>
    OpenTvChannelLists(79),
    /// <summary>
    /// Opens the active radio channel list object.
    /// </summary>
    OpenRadioChannelLists(80),
    /// <summary>
    /// Opens a channel.
    /// </summary>
    OpenChannel(81),
    OpenMenu(82),
    OpenGenreVodCoverflow(100),
    OpenSubsetVodCoverflow(101),
    OpenAdultVodCoverflow(102),
    OpenLocalVod(103),
    OpenBrowser(104),

    /// <summary>
    /// Opens a Selfservice option.
    /// </summary>
    OpenSelfserviceOption(105),


    /// <summary>
    /// Opens the licenses screen.
    /// </summary>
    OpenLicenses(106),
    /// <summary>
    /// Logs out from the active user account.
    /// </summary>
    Logout(107),


    OpenMessageInbox(118),

    OpenWebView(123),

    Finish(199),

    OpenRecommendation(1000),

    OpenMovieIdsCoverflow(1001),;

    companion object {
        /**
         * Returns null for any code without a constant, such as 53 or 108.
         */
        fun from(findValue: Int): ActionType? = ActionType.values().firstOrNull { it.value == findValue }

        /**
         * Matches the constant name ignoring case, e.g. "starttv" gives StartTV; the numeric value
         * is not consulted.
         */
        fun from(actionType: String): ActionType? = ActionType.values().firstOrNull { it.name.contentEquals(actionType, true) }
    }
}
