/*
 * Tests single capability bits in a characteristic's properties mask.
 */
package bluetooth

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/**
 * The infix and binds tighter than !=, so this reads as (properties and PROPERTY_WRITE) != 0;
 * other set bits don't matter.
 */
fun BluetoothGattCharacteristic.isWritable(): Boolean =
    properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0

fun BluetoothGattCharacteristic.isWritableWithoutResponse(): Boolean =
    properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0

/** The descriptor's characteristic sends indications. */
fun BluetoothGattDescriptor.isIndicatable(): Boolean =
    characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0
