package app.viewmodel

import androidx.lifecycle.ViewModel
import app.account.DutyRemoteDataSource
import app.api.callback.ApiCallback
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel

/**
 * Each method hands its arguments to one repository call; results come back only through the
 * ApiCallback, never as return values.
 */
class JetpackViewModel(private val repo: DutyRemoteDataSource) : ViewModel() {

    fun requestNearby(
        latitude: Double,
        longitude: Double,
        distance: Int,
        listener: ApiCallback,
    ) {
        repo.fetchAccuracy(latitude, longitude, distance, listener)
    }

    fun loadById(id: Int, listener: ApiCallback) {
        repo.fetchAddedParticipants(id, listener)
    }

    fun loadAll(listener: ApiCallback) {
        repo.fetchDuty(listener)
    }

    fun submitModels(
        modelList: ArrayList<DutyModel>,
        listener: ApiCallback,
    ) {
        repo.fetchDutyHistory(modelList, listener)
    }

    fun loadByIndex(index: Int, listener: ApiCallback) {
        repo.fetchParticipants(index, listener)
    }

    fun updateModel(
        model: ParticipantModel,
        index: Int,
        listener: ApiCallback,
    ) {
        repo.deleteParticipantTime(model, index, listener)
    }

    fun removeById(id: Int, listener: ApiCallback) {
        repo.finishDuty(id, listener)
    }

    /**
     * Clearing the ViewModel cancels the repository's pending requests, so none outlive this
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        repo.cancelRequests()
    }
}
