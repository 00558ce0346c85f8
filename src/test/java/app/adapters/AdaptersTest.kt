/*
 * Robolectric tests for the list adapters. They cover item counting and insert notices in
 * DutyAdapter, the row kind CompetitionAdapter builds for each list type, and rebinding a reused
 * row. Holders are created and bound by hand against a FrameLayout parent. The DutyListAdapter
 * case is the exception: it attaches the adapter to a RecyclerView to get a holder.
 */
package app.adapters

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.callback.ApiCallback
import app.ui.binding.CardItemBinding
import app.ui.binding.CompetitionItemBinding
import app.ui.binding.DutyItemBinding
import app.ui.binding.SingleTextBinding
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.EnterTimeStampModel
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel
import com.ralnovia.marshal.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    /**
     * The parent only supplies a context and layout params for inflation.
     */
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    @Test
    fun dutyAdapterShowsOnlyTheCountedItems() {
        val adapter = DutyAdapter(5, object : ApiCallback() {})
        val inserted = ArrayList<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart to itemCount) }
        })
        val duties = arrayListOf(DutyModel(checkPointId = 1), DutyModel(checkPointId = 2))
        // The adapter keeps the passed list itself but a separate count, so adding to the list
        // shows nothing until updateRange runs.
        adapter.setItems(duties)
        assertEquals(2, adapter.itemCount)
        duties.add(DutyModel(checkPointId = 3))
        assertEquals(2, adapter.itemCount)
        adapter.updateRange()
        assertEquals(3, adapter.itemCount)
        // updateRange announced only the one new item, at position 2 with count 1.
        assertEquals(listOf(2 to 1), inserted)
        adapter.clearItems()
        assertEquals(0, adapter.itemCount)
        // clearItems empties the caller's list as well, which shows that the list is shared, not
        // copied.
        assertTrue(duties.isEmpty())
        duties.add(DutyModel(checkPointId = 4))
        adapter.refreshCount()
        // refreshCount picks up the list's size again without a new setItems.
        assertEquals(1, adapter.itemCount)
        adapter.setItems(emptyList())
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun competitionAdapterPicksOneRowTypeForTheList() {
        val items = listOf(ParticipantModel(participantNumber = "7", timeStamp = "2026-03-01 09:12:30.250", upload = true))
        // The view type passed to onCreateViewHolder is 0 every time, so the holder kind comes
        // from the type given to the constructor.
        fun row(type: Int) = CompetitionAdapter(items, type, object : ApiCallback() {}).let { adapter ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        }
        val add = row(2) as CompetitionAdapter.AddViewHolder
        assertEquals("7", add.binding.textView.text)
        val card = row(6) as CompetitionAdapter.InfoViewHolder
        assertEquals("# 7", card.binding.titleText.text)
        val recorded = row(0) as CompetitionAdapter.CompetitionViewHolder
        // Type 0 is the recorded-row layout ExploreDutyActivity uses; upload set to true makes the
        // upload marker visible.
        assertEquals("Comp #7, ", recorded.binding.titleText.text)
        assertEquals(View.VISIBLE, recorded.binding.uploadText.visibility)
        assertTrue(listOf(add.binding, card.binding, recorded.binding).map { it.javaClass } ==
            listOf(SingleTextBinding::class.java, CardItemBinding::class.java, CompetitionItemBinding::class.java))
    }

    @Test
    fun aReusedRowShowsOnlyItsOwnTime() {
        val participants = listOf(ParticipantModel(participantNumber = "7", timeStamp = "2026-03-01 09:12:30"), ParticipantModel(participantNumber = "8"))
        val competition = CompetitionAdapter(participants, 0, object : ApiCallback() {})
        val row = competition.onCreateViewHolder(parent, 0) as CompetitionAdapter.CompetitionViewHolder
        competition.onBindViewHolder(row, 0)
        competition.onBindViewHolder(row, 1)
        // The second participant has no time, so an empty subtitle proves the first row's time was
        // cleared on rebind.
        assertEquals("", row.binding.subtitleText.text.toString())
        val entries = DutyListAdapter(0, "Record", object : ApiCallback() {})
        entries.updateItems(0, listOf(EnterTimeStampModel(), EnterTimeStampModel(timeStamp = "2026-03-01 09:12:30")))
        val list = RecyclerView(parent.context).apply { layoutManager = LinearLayoutManager(context); adapter = entries }
        val entry = list.getChildViewHolder(row(list, 0)!!) as DutyListAdapter.DutyViewHolder
        // An entry without a time hides the time block, and rebinding the same holder with a timed
        // entry shows it again.
        assertEquals(View.GONE, DutyItemBinding.bind(entry.itemView).idParentTimestamp.visibility)
        entries.bindViewHolder(entry, 1)
        assertEquals(View.VISIBLE, DutyItemBinding.bind(entry.itemView).idParentTimestamp.visibility)
    }
}
