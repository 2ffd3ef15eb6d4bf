// Part of the help-desk SDK replacement (stubs/): a user known to the help desk by no name.
package zendesk.core;

public class AnonymousIdentity {
}
