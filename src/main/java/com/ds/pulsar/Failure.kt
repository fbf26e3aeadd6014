package com.ds.pulsar

/**
 * The expedition ended in Failure
 *
 * @property why explanation of how and why we failed
 */
class Failure(val why: String) : SearchResult
