package com.obsavik.codingcubroidv2.library

/**
 * Top-level handle that creates the singleton the first time it is read.
 */
val makeMatrix: MakeMatrixView = MakeMatrixView.getInstance()
