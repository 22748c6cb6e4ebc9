package ro.ixsanix.utils;

/**
Thrown by objects that can not continue due to a user provided condition. This is a soft
failure.
*/
public class CancelException extends Exception {}
