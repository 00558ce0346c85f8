/*
 * Shows a list of EnterTimeStampModel rows, each with a 1-based index, an optional time, a
 * participant-number field with dropdown suggestions, and buttons whose taps are passed to
 * ApiCallback.onUpdate. updateItems swaps in a new list and time format, then redraws every row.
 * Listeners are set once per holder and find their row through adapterPosition, so they follow the
 * row as views are recycled. Edits change the row models in place: the time picker rewrites the
 * timestamp, typing updates the temporary number, and picking a suggestion sets the participant
 * number and reports it through onSuccess.
 */
package app.adapters

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.callback.ApiCallback
import app.dialog.DateTimeUtils
import app.ui.binding.DutyItemBinding
import com.ralnovia.marshal.R
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.EnterTimeStampModel
import app.duty.DutyAction
import java.util.ArrayList
import java.util.Calendar

/**
 * type is compared against the clue types to decide when typing resets a confirmed number;
 * buttonString labels the start button, and the exact value "Flag Off" hides the cancel icon.
 */
class DutyListAdapter(val type: Int, val buttonString: String, private val listener: ApiCallback)
    : RecyclerView.Adapter<DutyListAdapter.DutyViewHolder>() {

    private var items: List<EnterTimeStampModel> = mutableListOf()
    /**
     * Only updateItems sets this, so getItemCount reflects the last list passed in, not later
     * changes to that list.
     */
    private var itemCount = 0
    /**
     * Read at bind time and copied into a new dropdown adapter, so added suggestions appear only
     * after a row is bound again.
     */
    val suggestions = ArrayList<String>()
    private var timeStampType: Int = 0

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(timeStampType: Int, modelList: List<EnterTimeStampModel>) {
        items = modelList
        this.timeStampType = timeStampType
        itemCount =modelList.size
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DutyViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    inner class DutyViewHolder(private val binding: DutyItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The picker starts at the current clock time and uses 24-hour mode, not the row's
            // stored time.
            binding.timestampText.setOnClickListener {

                val calendar=Calendar.getInstance()

               TimePickerDialog(
                    itemView.context,R.style.TimePickerDialogTheme,{ _, hourOfDay, minute ->

                    // Handle the selected time
                        //get result and set it
                        val previousSelection= DateTimeUtils.getInstance().formatUtcToLocalMillis(this@DutyListAdapter.items[adapterPosition].getTimeStamp()!!)

                        // Characters 0–10 and everything from index 17 on are kept; the span
                        // between is replaced by hour, ":", minute, ":", so only the time of day
                        // changes.
                        val yearMonthDay=previousSelection.substring(0,11)
                        val hourPaddedStr= DateTimeUtils.getInstance().padTwoDigits(hourOfDay)
                        val minutePaddedStr= DateTimeUtils.getInstance().padTwoDigits(minute)
                        val finalStr=yearMonthDay+hourPaddedStr+":"+minutePaddedStr+":"+previousSelection.substring(17)

                        this@DutyListAdapter.items[adapterPosition].setTimeStamp(DateTimeUtils.getInstance().formatLocalMillis(finalStr))
                        binding.timestampText.text= DateTimeUtils.getInstance().formatTimeOnly(
                            this@DutyListAdapter.items[adapterPosition].getTimeStamp()!!,
                            this@DutyListAdapter.timeStampType
                        )
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
               ).apply {
                   // getButton is called after show(), because the dialog buttons exist only once
                   // the dialog is shown.
                   show()
                   getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.dialog_button_background))
                   getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(itemView.context,R.color.dialog_button_text))
                   getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(itemView.context,R.color.dialog_button_text))

               }
            }

            // Cancel, start and QR each pass the row's model, an action and the position to
            // onUpdate.
            binding.idImageCancel.setOnClickListener {
                listener.onUpdate(items[adapterPosition],DutyAction.ACTION_DELETE,adapterPosition)
            }

            binding.buttonStart.setOnClickListener {
                listener.onUpdate(items[adapterPosition],DutyAction.ACTION_EXPLORE,adapterPosition)
            }

            binding.buttonQr.setOnClickListener {
                listener.onUpdate(items[adapterPosition],DutyAction.ACTION_QR,adapterPosition)
            }
            binding.description.addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                // Each keystroke updates only the temporary number; the confirmed participant
                // number is changed elsewhere.
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {

                 items[adapterPosition].setTempParticipantNumber(text.toString())


                }

                override fun afterTextChanged(text: Editable) {


                    if (text.isNotEmpty()){
                        binding.buttonStart.isEnabled=true
                        // For clue types, typing anything other than the confirmed number drops
                        // it. With "12" confirmed, typing "123" sets it to null and calls
                        // onSuccess("").
                        if ((type== DutyModel.getTypeClueLast() ||
                                    type == DutyModel.getTypeClueStart()) && items[adapterPosition].getParticipantNumber()!=null && text.toString()!=items[adapterPosition].getParticipantNumber()){
                            binding.buttonStart.isEnabled=true
                            items[adapterPosition].setParticipantNumber(null)
                            listener.onSuccess("")
                        }
                    }else{
                        binding.buttonStart.isEnabled=false
                    }

                }

            })
            // These defaults are applied once per holder, so the start button stays disabled until
            // the TextWatcher sees text.
            binding.buttonStart.isEnabled=false
            binding.buttonStart.text=buttonString
            binding.borderTimestamp.visibility= View.GONE
            binding.buttonStart.visibility=View.VISIBLE
            if (buttonString=="Flag Off"){
                binding.idImageCancel.visibility=View.GONE
            }

            // Picking a suggestion confirms it as the participant number and reports the same text
            // through onSuccess.
            binding.description.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, _, _ ->
                    this@DutyViewHolder.binding.description.clearFocus()
                    items[adapterPosition].setParticipantNumber(binding.description.text.toString())
                    listener.onSuccess(binding.description.text.toString())
                }
        }

        @SuppressLint("SetTextI18n")
        fun bind(model: EnterTimeStampModel,position:Int) {

            binding.indexText.text="${position+1}."
            // Rows without a timestamp hide the whole timestamp container; rows with one show it.
            if (model.getTimeStamp()!=null) {
             binding.timestampText.text= DateTimeUtils.getInstance().formatTimeOnly(model.getTimeStamp()!!, this@DutyListAdapter.timeStampType)
             binding.idParentTimestamp.visibility= View.VISIBLE
            } else
             binding.idParentTimestamp.visibility= View.GONE
            // A null or empty participant number shows as an empty field.
            binding.description.setText(model.getParticipantNumber()?.takeIf { it.isNotEmpty() } ?: "")
            binding.description.setAdapter(
                createDropdownAdapter(itemView.context, suggestions.toTypedArray())
            )
            binding.description.clearFocus()

        }


    }
    fun createDropdownAdapter(context: Context, data: Array<String>): ArrayAdapter<String> {
        val adapter = ArrayAdapter(context, R.layout.spinner_item, data)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        return adapter
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DutyViewHolder {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val binding = DutyItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)

        return DutyViewHolder(
            binding)
    }

}
