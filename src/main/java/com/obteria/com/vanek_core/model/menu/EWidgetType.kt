package com.obteria.com.vanek_core.model.menu

/**
 * Codes are grouped by tens with gaps, so they cannot be derived from ordinals.
 */
enum class EWidgetType(val value: Int) {
    None(0),

    /// <summary>
    /// Only to display digital signage data.
    /// </summary>
    DigitalSignageWidget(10),


    /// List:
    /// Used for e.g. showing channel lists where each channel is showing e.g. an icon and a name in one line right of
    /// it to display them in a list style.
    ListWidget(20),
    PvrWidget(21),

    PictureWidget(30),
    VodPictureWidget(31),

    /// Epg:
    /// Same as the list style but with a cover picture right of the program name. As secondary information
    /// genre information is shown.
    EpgWidget(40),

    /// PvrSpace low memory warning:
    /// Shows when the system has low memory available
    PvrSpaceWidget(50),

    /// Streaming:
    /// Show the latest applications from a streaming store
    StreamingWidget(70),

    /// VodBanner:
    /// Shows a predisplayed VOD coverflow.
    VodBannerGenreWidget(80),

    VodBannerSubsetWidget(81),

    VodBannerAdultWidget(82),

    /// SelfService:
    /// Shows the selfservice options
    SelfserviceWidget(90),

    RegionalChannelWidget(91),

    SelfservicePromotionWidget(92),

    /// Recommendation:
    /// Used for showing the latest recommendations.
    RecommendationWidget(100),

    ///Message Widget is used for getting the messages in the Widget.
    MessageWidget(102);

    companion object {
        /**
         * Returns null for unlisted codes, e.g. 101.
         */
        fun from(findValue: Int): EWidgetType? = EWidgetType.values().firstOrNull { it.value == findValue }

        /**
         * Only these five types are listed; their order differs from value order, e.g. PvrWidget
         * 21 comes after PvrSpaceWidget 50.
         */
        val supportList = listOf(
            None,
            EpgWidget,
            PictureWidget,
            PvrSpaceWidget,
            PvrWidget,
        )
    }
}
