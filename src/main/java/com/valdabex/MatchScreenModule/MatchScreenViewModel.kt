/*
 * Holds match screen state: the growing user list, the loading and failure flags, the filter
 * values and the swipe counters, with the UI-facing ones exposed as LiveData. Construction asks
 * the application to load the swipe service, and onServiceConnected then stores that service and
 * copies its failure flag into isServiceFailed. loadData stores the filters and asks the
 * repository, which reports back to this object: on success new users are merged in without
 * duplicates, and on failure or error the fetching flag is cleared. addSwipe records each swipe
 * with the service, raises the ad flag every fifth swipe and fetches more users once swipes reach
 * the end of the list.
 */
package com.valdabex.MatchScreenModule

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.valdabex.DatingApplication
import com.valdabex.MatchScreenModule.models.Swipe
import com.valdabex.MatchScreenModule.models.User
import com.valdabex.MatchScreenModule.services.SwipeService
import com.valdabex.api.response.MatchScreenResponse

class MatchScreenViewModel(application: DatingApplication, repository: MatchScreenRepository) : AndroidViewModel(application), MatchScreenRepository.OnDataLoadListener, DatingApplication.OnServiceLoadCallBack {

    var listData: MutableLiveData<ArrayList<User>>? = MutableLiveData()
    var isFetchingData: MutableLiveData<Boolean>? = MutableLiveData()
    var datingApplication: DatingApplication = application
    var swipeService: SwipeService? = null
    var showAdObservable: MutableLiveData<Boolean>? = MutableLiveData()
    var isServiceFailed: MutableLiveData<Boolean> = MutableLiveData()
    var repository: MatchScreenRepository = repository


    var matchResponse: MatchScreenResponse? = null
    var defaultAge: MatchScreenResponse.DefaultAge? = null
    var lastSwipe: Swipe? = null
    /**
     * Copies each value of the service's failure LiveData; it is kept as a field so onCleared can
     * remove the same observer instance.
     */
    private val serviceFailedObserver = Observer<Boolean> { isServiceFailed.value = it }


    /**
     * Counts swipes since the last ad; it goes back to zero at five or through resetSwipeAd.
     */
    var totalSwipesSinceAd = 0
    /**
     * Counts all swipes and is compared with the list size to decide when to fetch more users.
     */
    var totalSwipe = 0

    var currentPage = 1

    var bodyType: String? = ""
    var ageFrom: String? = ""
    var ageTo: String? = ""
    var prof: String? = ""
    var disabilities: String? = ""
    var sex: String? = ""
    var bodytype: String? = ""
    var bodyart: String? = ""
    var religion: String? = ""
    var livewithKids: String? = ""
    var liveWithPets: String? = ""
    var drinks: String? = ""
    var smokes: String? = ""
    var height: String? = ""
    var race: String? = ""


    init {
        // Starting with an empty list lets addSwipe and onLoadSuccess read listData.value with !!
        // before the first load finishes.
        this.listData!!.value = ArrayList()
        this.isFetchingData!!.value = false
        this.isServiceFailed.value = false
        application.loadSwipeService(this)

    }


    fun loadData(showDialog: Boolean, ageTo: String, ageFrom: String, disabilities: String, sex: String, bodytype: String, bodyart: String, religion: String, livewithKids: String, liveWithPets: String, drinks: String, smokes: String, height: String, race: String) {

        this.bodyType = bodyType
        this.ageFrom = ageFrom
        this.ageTo = ageTo
        this.prof = prof
        this.disabilities = disabilities
        this.sex = sex
        this.bodytype = bodytype
        this.bodyart = bodyart
        this.religion = religion
        this.livewithKids = livewithKids
        this.liveWithPets = liveWithPets
        this.drinks = drinks
        this.smokes = smokes
        this.height = height
        this.race = race




        this.isFetchingData!!.value = true
        repository.loadData(this)
        this.isFetchingData!!.value = showDialog


    }

    fun addSwipe(swipeUserId: String, strStatus: String) {
        val swipe = Swipe(swipeUserId, strStatus)
        lastSwipe = swipe
        swipeService!!.addSwipe(swipe)

        totalSwipesSinceAd++
        totalSwipe++
        if (totalSwipesSinceAd % 5 == 0) {
            this.showAdObservable!!.value = true
            totalSwipesSinceAd = 0
        }
        // With 10 users loaded, the tenth swipe makes totalSwipe 10 > 9, so the next page is
        // requested with the stored filters.
        if (totalSwipe > (listData!!.value!!.size - 1)) {
            currentPage++
            loadData(false, ageTo!!, ageFrom!!, disabilities!!, sex!!, bodytype!!, bodyart!!, religion!!, livewithKids!!, liveWithPets!!, drinks!!, smokes!!, height!!, race!!)
        }

    }

    fun reverseSwipe() {
        // The ad counter is kept from going below zero, but totalSwipe is decremented without a
        // check.
        if (totalSwipesSinceAd > 0)
            totalSwipesSinceAd--
        totalSwipe--
        swipeService!!.removeSwipe(lastSwipe!!)
    }

    fun resetSwipeAd() {
        totalSwipesSinceAd = 0
    }


    override fun onLoadSuccess(data: ArrayList<User>, filter: MatchScreenResponse) {

        defaultAge = filter.defaultAge
        matchResponse = filter
        formatIncommingArray(data)
        // Duplicates were already removed from data, so only new users are appended to the
        // existing list.
        listData!!.value!!.addAll(data)
        if (listData!!.value != null)
            // The list was changed in place, so assigning the same object again is what notifies
            // observers.
            listData!!.value = listData!!.value
        this.isFetchingData!!.value = false
    }


    // Removes from data the users that are already in listData.
    fun formatIncommingArray(data: ArrayList<User>) {
        // missed counts removals so far, and each removal shifts later items left, so c1 - missed
        // still points at the item that was first at c1; the range is fixed at the starting size.
        // Example: ids A, B, C with B already listed, so B is removed at index 1, and c1 = 2 then
        // reads index 1, which is C.
        var missed = 0
        for (c1 in 0..data.size - 1) {
            for (c2 in 0..listData!!.value!!.size - 1) {
                if (data[(c1 - missed)].userID == listData!!.value!![c2].userID) {
                    data.removeAt(c1 - missed)
                    missed++
                    break
                }
            }
        }
    }


    override fun onLoadFailed(status: Int) {
        this.isFetchingData!!.value = false
        // Status -1 marks the service as failed, and any other status clears the flag.
        if (status == -1)
            this.isServiceFailed.value = true
        else
            this.isServiceFailed.value = false

    }

    override fun onRetrofitError(th: Throwable) {
        this.isFetchingData!!.value = false
    }

    override fun onServiceConnected() {
        swipeService = datingApplication.swipeService

        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        swipeService!!.servicFailedUpdater.observeForever(serviceFailedObserver)


    }

    override fun onCleared() {
        swipeService?.servicFailedUpdater?.removeObserver(serviceFailedObserver)
        super.onCleared()
    }
}
