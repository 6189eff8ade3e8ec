/*
 * Answers section queries on an issue's page groups, where each group pairs a section name with a
 * list of entry ids. It also keeps a selected section index that starts at -1.
 */
package app.images;

import app.issue.IssueModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public enum SectionIndex {
    INSTANCE;

    private int selectedIndex = -1;

    public String getFirstEntryAt(IssueModel issue, int index) {
        // Returns the first id in the group at that index. An empty group or an out-of-range index
        // is not handled.
        return (String) ((List) ((Map.Entry) issue.getPageGroups().get(index)).getValue()).get(0);
    }

    public String getSectionForEntry(IssueModel issue, String entry) {
        // Null or empty entries give null. Otherwise the entry must belong to some group, since
        // its index from indexOfEntry is used directly.
        return entry != null && !entry.isEmpty() ? (String) ((Map.Entry) issue.getPageGroups().get(this.indexOfEntry(issue, entry))).getKey() : null;
    }

    public List<String> getSectionNames(IssueModel issue) {
        List<String> names = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> iterator = issue.getPageGroups().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, List<String>> section = iterator.next();
            names.add(section.getKey());
        }

        return names;
    }

    public int indexOfEntry(IssueModel issue, String entry) {
        List<Map.Entry<String, List<String>>> groups = issue.getPageGroups();
        int index = -1;

        for(int groupIndex = 0; groupIndex < groups.size(); ++groupIndex) {
            // The break leaves only the inner loop. When an id occurs in several groups, the last
            // such group's index is returned, and -1 when none holds it.
            for (String id : issue.getPageGroupIds(groupIndex)) {
                if (id.equals(entry)) {
                    index = groupIndex;
                    break;
                }
            }
        }

        return index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(IssueModel issue, int sectionIndex, int quadrantIndex) {
        this.selectedIndex = sectionIndex;
    }
}
