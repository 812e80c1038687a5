/*
 * Builds the integer codes of the action and widget types this client can handle, as arrays. Init
 * extends a fixed base list of actions according to the two constructor flags. The two public
 * arrays are filled only there, after the private lists are complete.
 */
package com.obteria.com.vanek_core.model.menu

data class SupportedTypes (
    private val supportsOpenChannel: Boolean = false,
    private val supportsOpenActivationSettings: Boolean = true)
{
    /**
     * Base action codes that are present in every instance; init may append OpenChannel and
     * OpenActivationSettings after them.
     */
    private val actionTypesList:MutableList<Int> = mutableListOf(
        ActionType.StartTV.value,
        ActionType.OpenEpgDetails.value,
        ActionType.OpenMobile.value,
        ActionType.OpenGeneralSettings.value,
        ActionType.OpenLicenses.value,
        ActionType.OpenTvChannelSorting.value,
        ActionType.OpenRadioChannelSorting.value,
        ActionType.OpenSearch.value,
        ActionType.OpenRadio.value,
        ActionType.OpenTvGuide.value,
        ActionType.OpenRecordings.value,
        ActionType.OpenSeriesRecordings.value,
        ActionType.OpenScheduledRecordings.value,
        ActionType.OpenParentalControlSetting.value,
        ActionType.OpenSecuriySettings.value,
        ActionType.OpenMenu.value,
        ActionType.OpenMessageInbox.value,
        ActionType.Logout.value,
        ActionType.OpenPowersafemodeSettings.value,
        ActionType.NotSet.value,
        ActionType.OpenWebView.value
    )
    private val widgetTypesList:MutableList<Int> = mutableListOf(
        EWidgetType.None.value,
        EWidgetType.EpgWidget.value,
        EWidgetType.PictureWidget.value,
        EWidgetType.PvrSpaceWidget.value,
        EWidgetType.PvrWidget.value,
        EWidgetType.VodPictureWidget.value,
        EWidgetType.MessageWidget.value
    )

    var actionTypes: Array<Int> = arrayOf()
    var widgetTypes: Array<Int> = arrayOf()

    init {
        if (supportsOpenChannel)
            actionTypesList.add(ActionType.OpenChannel.value)

        // This flag is on by default, so SupportedTypes() adds OpenActivationSettings but not
        // OpenChannel.
        if (supportsOpenActivationSettings)
            actionTypesList.add(ActionType.OpenActivationSettings.value)

        // The arrays are copied only after both optional codes are appended, so they include them.
        actionTypes = actionTypesList.toTypedArray()
        widgetTypes = widgetTypesList.toTypedArray()
    }
}
