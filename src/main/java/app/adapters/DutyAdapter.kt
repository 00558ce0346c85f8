/*
 * Shows duty entries as profile cards whose labels and tap action depend on mode. Mode 5 shows the
 * entries done and sends ACTION_LOGS, and any other mode shows the radius and sends
 * ACTION_EXPLORE, both through listener.onUpdate. The held list and the visible row count are kept
 * apart. setItems and clearItems set both. refreshCount and updateRange raise itemCount to
 * items.size after the caller has changed the list.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.callback.ApiCallback
import app.dialog.DateTimeUtils
import app.duty.DutyAction
import app.ui.binding.ProfileBinding
import com.ralnovia.marshal.jetpacks.entities.DutyModel

class DutyAdapter(private val mode: Int, private val listener: ApiCallback) :
    RecyclerView.Adapter<DutyAdapter.DutyViewHolder>() {
    /**
     * The visible row count, which can lag behind items.size until refreshCount or updateRange is
     * called.
     */
    private var itemCount = 0
    private var items: MutableList<DutyModel> = ArrayList()
    fun clearItems() {
        itemCount = 0
        items.clear()
        notifyDataSetChanged()
    }

    val count: Int
        get() = itemCount

    fun refreshCount() {
        itemCount = items.size
        notifyDataSetChanged()
    }

    fun setItems(modelList: List<DutyModel>) {
        // Empty input clears the held list in place and sets the count to zero.
        if (modelList.isNullOrEmpty()) {
            items.clear()
            itemCount = 0
        } else {
            // The list is cast and kept by reference, not copied, so later changes the caller
            // makes to it are picked up by refreshCount or updateRange.
            items = modelList as MutableList<DutyModel>
            itemCount = modelList.size
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemCount;
    }

    fun updateRange() {
        // Example: a count of 10 with 15 items notifies the range starting at 10 with length 5,
        // the rows newly counted, as inserted.
        val lastSize: Int = itemCount
        itemCount = items.size
        notifyItemRangeInserted(lastSize, itemCount - lastSize)
    }

    override fun onBindViewHolder(holder: DutyViewHolder, position: Int) {
        holder.bind(
            items[position],
            position
        )
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): DutyViewHolder {
        val binding = ProfileBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return DutyViewHolder(binding)
    }

    inner class DutyViewHolder(val binding: ProfileBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: DutyModel, pos: Int) {
            // count is itemCount, so the divider marks the last counted row, which need not be the
            // last item held.
            if (pos == count - 1) {
                binding.divider.visibility = View.VISIBLE
            } else {
                binding.divider.visibility = View.GONE
            }
            binding.nameText.text = model.name
            binding.addressText.text = "Organiser : " + model.organizerName
            binding.phoneText.text = model.eventName
            val start: String? = model.startTimeStamp
            val end: String? = model.endTimeStamp
            // The start and end block shows only when both timestamps exist. Otherwise it is
            // hidden, so a reused view shows no old times.
            if (start != null && end != null) {
                binding.typeText.text = DateTimeUtils.getInstance().formatUtcToLocalMinutes(start)
                binding.emailText.text = DateTimeUtils.getInstance().formatUtcToLocalMinutes(end)
                binding.bodyLayout.visibility = View.VISIBLE
            } else {
                binding.bodyLayout.visibility = View.GONE
            }
            // eventDateTime must be non-null here, because the !! throws otherwise.
            binding.noteText.text = DateTimeUtils.getInstance().formatUtcToLocalMinutes(
                model.eventDateTime!!
            )
            if (mode == 5) {
                binding.statusText.text = "Entries Done"
                binding.dateText.text = model.totalEntriesDone.toString()
                binding.countText.text = "See Logs"
                // Each bind attaches a new listener that replaces the one before. The listener
                // looks up the item through adapterPosition when tapped.
                binding.headerLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener.onUpdate(items.get(adapterPosition), DutyAction.ACTION_LOGS, adapterPosition);
                    }
                })
            } else {
                // In this mode the same views are relabelled to show the radius in meters.
                binding.countText.text = "Duty"
                binding.statusText.text = "Radius"
                binding.dateText.text = model.radius.toString() + " meters"
                binding.headerLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener.onUpdate(
                            items.get(adapterPosition), DutyAction.ACTION_EXPLORE, adapterPosition
                        )
                    }
                })
            }
        }
    }
}
