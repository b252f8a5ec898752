/*
 * Holds one lined-up entry as six mutable, non-null strings, all set through the constructor.
 */
package com.mivovo.recruiter.pojo

class LinedUpData(var _name : String, var _for: String, var _tags: String, var _urn: String, var _createdDate: String, var _status: String)
