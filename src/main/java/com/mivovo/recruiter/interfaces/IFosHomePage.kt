/*
 * Declares home-page callbacks: non-null page detail, saving the check-in, checkout and picture
 * strings, an offline update, lost connectivity, and errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails.HomePageData

interface IFosHomePage {
    fun gotHomePageDetail(data: HomePageData)
    fun saveFosDetails(checkInTime:String, checkoutTime:String, profilePic:String)
    fun updateHomePageOffline()
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
