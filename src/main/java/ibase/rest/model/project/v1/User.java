package ibase.rest.model.project.v1;

/**
 * A user as the users route answers it. It is the same as the current version's.
 */
public class User extends ibase.rest.model.project.v2.User {
}
