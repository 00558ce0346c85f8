/*
 * Captures the generic ArrayList<EnterTimeStampModel?> type for Gson list deserialization.
 */
package com.ralnovia.marshal.jetpacks.entities

import com.google.gson.reflect.TypeToken

class EnterTimeStampListType internal constructor() :
    TypeToken<ArrayList<EnterTimeStampModel?>?>() {
}
