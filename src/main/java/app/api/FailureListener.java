package app.api;

import support.ResultListener;

public interface FailureListener extends ResultListener {}
