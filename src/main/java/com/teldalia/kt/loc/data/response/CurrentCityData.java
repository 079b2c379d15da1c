package com.teldalia.kt.loc.data.response;

/** The city of the offline map; OfflineMapPresenter declares a field of this type and reads nothing from it. */
public class CurrentCityData {
}
