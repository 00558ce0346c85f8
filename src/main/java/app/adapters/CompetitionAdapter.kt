/*
 * Lists participant entries in one of three row layouts, picked by the constructor's type. Type 2
 * gives tappable number rows, type 6 gives number-and-timestamp cards, and any other value gives
 * competition rows with upload and delete controls. Because viewType is ignored, every row in one
 * adapter uses the same layout. Row actions are sent through listener.onUpdate with the item, a
 * DutyAction and the tapped position. How timestamps look depends on the timeStampType set through
 * setTimeStampType.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.callback.ApiCallback
import app.dialog.DateTimeUtils
import app.duty.DutyAction
import app.ui.binding.CardItemBinding
import app.ui.binding.CompetitionItemBinding
import app.ui.binding.SingleTextBinding
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel

class CompetitionAdapter(
    private val items: List<ParticipantModel>, private val type: Int,
    private val listener: ApiCallback,
    private val showActions: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * count is refreshed from items only at construction and in setTimeStampType.
     */
    private var count: Int;
    /**
     * Stays 0 until setTimeStampType is called.
     */
    private var timeStampType = 0;

    init {
        count = items.size;
    }

    /**
     * timeStampType is passed as the second argument to the timestamp formatters. Changing it rebinds
     * every row.
     */
    fun setTimeStampType(type: Int) {
        timeStampType = type;
        // If the list passed in has grown since construction, the extra rows only appear after
        // this recount.
        count = items.size;
        notifyDataSetChanged();
    }

    override fun getItemCount(): Int {
        // Returns the cached count rather than items.size. The row count follows the list only at
        // construction or after setTimeStampType.
        return count;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddViewHolder) {
            holder.bind(items.get(position), position);
        } else if (holder is CompetitionViewHolder) {
            holder.bind(items.get(position), position);
        } else if (holder is InfoViewHolder) {
            holder.bind(items.get(position), position);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // type is fixed for each adapter, so every holder gets the same layout.
        if (type == 2) {
            val binding = SingleTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = AddViewHolder(binding)
        } else if (type == 6) {
            val binding = CardItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            holder = InfoViewHolder(binding)
        } else {
            val binding = CompetitionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            holder = CompetitionViewHolder(binding)
        }
        return holder
    }

    inner class InfoViewHolder(internal val binding: CardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: ParticipantModel, position: Int) {
            binding.titleText.text = "# " + model.participantNumber
            // Every participant shown in this layout needs a timestamp, because the !! throws on
            // null.
            binding.subtitleText.text = DateTimeUtils.getInstance().formatUtcWithPrecision(
                model.timeStamp!!, timeStampType
            )
        }
    }

    inner class AddViewHolder(internal val binding: SingleTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: ParticipantModel, position: Int) {
            binding.textView.text = model.participantNumber
            binding.textView.setOnClickListener {
                // Sends ACTION_ADD for whichever item sits at the tapped position when the tap
                // happens.
                listener.onUpdate(items[adapterPosition], DutyAction.ACTION_ADD, adapterPosition)
            }
        }
    }

    inner class CompetitionViewHolder(val binding: CompetitionItemBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        fun bind(model: ParticipantModel, position: Int) {
            binding.titleText.text = "Comp #" + model.participantNumber + ", "
            // With a null or empty timestamp the subtitle is emptied, so a reused view shows no
            // text from an earlier bind.
            if (!model.timeStamp.isNullOrEmpty()) {
                binding.subtitleText.text = DateTimeUtils.getInstance().formatTimeOnly(
                    model.timeStamp!!, timeStampType
                )
            } else binding.subtitleText.text = ""
            // The upload and delete controls appear together, and only when the model's upload
            // flag is set.
            binding.uploadText.visibility = if (model.upload) View.VISIBLE else View.GONE
            binding.deleteImage.visibility = if (model.upload) View.VISIBLE else View.GONE
        }

        /**
         * The listeners are set once per holder rather than in bind. They capture no model and
         * instead look up the item through adapterPosition at tap time.
         */
        init {
            binding.deleteImage.setOnClickListener { view ->
                listener.onUpdate(
                    items.get(adapterPosition),
                    DutyAction.ACTION_DELETE,
                    adapterPosition
                );
            }
            binding.uploadText.setOnClickListener { view ->
                binding.uploadText.visibility = View.GONE;
                listener.onUpdate(
                    items.get(adapterPosition),
                    DutyAction.ACTION_UPDATE,
                    adapterPosition
                );
            }
        }
    }
}
