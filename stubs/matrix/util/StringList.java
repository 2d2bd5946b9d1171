package matrix.util;

import java.util.ArrayList;

/**
 * Stand-in for the PLM platform's list of strings: not the platform itself.
 */
public class StringList extends ArrayList<String> {
}
