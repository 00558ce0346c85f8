/*
 * Gives the duty screens one ViewModel that passes each request to DutyRemoteDataSource unchanged,
 * with results returned through the caller's ApiCallback rather than observable state. Nothing is
 * cached here. When the ViewModel is cleared, the data source is told to cancel its requests, so
 * callbacks tied to a finished screen stop being driven by those calls.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.account.DutyRemoteDataSource
import app.api.callback.ApiCallback
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel

class JetpackViewModel(private val repo: DutyRemoteDataSource) : ViewModel() {

    fun fetchAccuracy(
        latitude: Double,
        longitude: Double,
        checkPointId: Int,
        listener: ApiCallback,
    ) {
        repo.fetchAccuracy(latitude, longitude, checkPointId, listener)
    }

    fun fetchAddedParticipants(id: Int, listener: ApiCallback) {
        repo.fetchAddedParticipants(id, listener)
    }

    fun fetchDuty(listener: ApiCallback) {
        repo.fetchDuty(listener)
    }

    fun fetchDutyHistory(
        modelList: ArrayList<DutyModel>,
        listener: ApiCallback,
    ) {
        repo.fetchDutyHistory(modelList, listener)
    }

    fun fetchParticipants(id: Int, listener: ApiCallback) {
        repo.fetchParticipants(id, listener)
    }

    fun deleteParticipantTime(
        model: ParticipantModel,
        checkId: Int,
        listener: ApiCallback,
    ) {
        repo.deleteParticipantTime(model, checkId, listener)
    }

    fun finishDuty(id: Int, listener: ApiCallback) {
        repo.finishDuty(id, listener)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling here is tied to the ViewModel's lifecycle, so callers need not cancel pending
        // duty requests themselves.
        repo.cancelRequests()
    }
}
