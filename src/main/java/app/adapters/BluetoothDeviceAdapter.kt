/*
 * Shows a fixed list of Bluetooth devices as single-choice radio rows in a RecyclerView. The
 * current choice lives in one adapter field. A row tap stores the device in that field, passes it
 * to the listener's onSuccess and rebinds every row, so bind works out each radio's state again
 * from that field.
 */
package app.adapters

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.callback.ApiCallback
import app.ui.binding.RadioItemBinding

/**
 * Rows come only from the device list given at construction. A tap checks that row's radio button
 * alone and reports the device to the listener.
 */
class BluetoothDeviceAdapter(
    private val devices: List<BluetoothDevice>,
    private val listener: ApiCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts null, so no row is checked until the first tap.
     */
    private var selected: BluetoothDevice? = null

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DeviceViewHolder) {
            holder.bind(devices.get(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = RadioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(binding)
    }

    inner class DeviceViewHolder(val binding: RadioItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: BluetoothDevice) {
            // A device with a null name gets an empty label instead of keeping a reused view's
            // earlier text.
            binding.labelText.text = model.name ?: "";
            binding.radioButton.isChecked = model == selected
            binding.contentLayout.setOnClickListener {
                // adapterPosition is read when the tap happens, so a view that has been rebound
                // reports the row it shows now.
                selected = devices.get(adapterPosition)
                listener.onSuccess(devices.get(adapterPosition));
                // The full rebind is what unchecks the row chosen before, because radio state is
                // only set in bind.
                notifyDataSetChanged()
            }
        }
    }
}
