package app.adapters

import android.widget.FrameLayout
import app.api.callback.ApiCallback
import app.ui.binding.CardItemBinding
import app.ui.binding.CompetitionItemBinding
import app.ui.binding.SingleTextBinding
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    @Test
    fun dutyAdapterShowsOnlyTheCountedItems() {
        val adapter = DutyAdapter(5, object : ApiCallback() {})
        val duties = arrayListOf(DutyModel(checkPointId = 1), DutyModel(checkPointId = 2))
        adapter.setItems(duties)
        assertEquals(2, adapter.itemCount)
        duties.add(DutyModel(checkPointId = 3))
        assertEquals(2, adapter.itemCount)
        adapter.updateRange()
        assertEquals(3, adapter.itemCount)
        adapter.clearItems()
        assertEquals(0, adapter.itemCount)
        assertTrue(duties.isEmpty())
        duties.add(DutyModel(checkPointId = 4))
        adapter.refreshCount()
        assertEquals(1, adapter.itemCount)
        adapter.setItems(emptyList())
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun competitionAdapterPicksOneRowTypeForTheList() {
        val items = listOf(ParticipantModel(participantNumber = "7", timeStamp = "2026-03-01 09:12:30.250", upload = true))
        fun row(type: Int) = CompetitionAdapter(items, type, object : ApiCallback() {}).let { adapter ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
        }
        val add = row(2) as CompetitionAdapter.AddViewHolder
        assertEquals("7", add.binding.textView.text)
        val card = row(6) as CompetitionAdapter.InfoViewHolder
        assertEquals("# 7", card.binding.titleText.text)
        val recorded = row(0) as CompetitionAdapter.CompetitionViewHolder
        assertEquals("Comp #7, ", recorded.binding.titleText.text)
        assertEquals(android.view.View.VISIBLE, recorded.binding.uploadText.visibility)
        assertTrue(listOf(add.binding, card.binding, recorded.binding).map { it.javaClass } ==
            listOf(SingleTextBinding::class.java, CardItemBinding::class.java, CompetitionItemBinding::class.java))
    }
}
