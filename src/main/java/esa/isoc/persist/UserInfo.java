package esa.isoc.persist;

/**
 * The current user, with the address that names and reaches the user.
 */
public class UserInfo {

    private final Address address;

    public UserInfo(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Name and e-mail address of a user.
     */
    public static class Address {
        private final String firstname;
        private final String surname;
        private final String email;

        public Address(String firstname, String surname, String email) {
            this.firstname = firstname;
            this.surname = surname;
            this.email = email;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getSurname() {
            return surname;
        }

        public String getEmail() {
            return email;
        }
    }
}
