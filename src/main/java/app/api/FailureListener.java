package com.dev.app.sellerone.api;

import support.ResultListener;

public interface FailureListener extends ResultListener {}
