/*
 * Never excludes a contact; when the display name is empty, the first phone number becomes the
 * display name, and a null contact passes unchanged.
 */
package im.yixin.contact;

import im.yixin.contact.model.LocalContact;

import java.util.List;

public class LocalContactNameFilter implements LocalContactFilter {

    @Override
    public boolean onFilter(LocalContact localContact) {
        if (localContact != null && localContact.getDisplayname().length() == 0) {
            List<String> phones = localContact.getPhones();
            if (phones != null && phones.size() != 0) {
                localContact.setDisplayname(phones.get(0));
            }
        }
        return false;
    }
}
