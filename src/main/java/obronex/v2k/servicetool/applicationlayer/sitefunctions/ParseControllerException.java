package obronex.v2k.servicetool.applicationlayer.sitefunctions;

/**
 * Thrown when a controller's files cannot be parsed
 */
public class ParseControllerException extends Exception {
}
