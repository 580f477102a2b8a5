// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing.list;

import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A list and combo box model that can keep its elements sorted by their
 * toString().
 */
public class RmaListModel<E> extends DefaultComboBoxModel<E>
{
    private final boolean _sorted;
    private boolean _caseInsensitiveSort;

    public RmaListModel(boolean sorted)
    {
        _sorted = sorted;
    }

    public RmaListModel(boolean sorted, List<E> items)
    {
        this(sorted);
        addAll(items);
    }

    public void setCaseInsensitiveSort(boolean caseInsensitive)
    {
        _caseInsensitiveSort = caseInsensitive;
    }

    /**
     * Appends the element, or when sorted inserts it after the elements that
     * sort before or equal to it.
     */
    @Override
    public void addElement(E element)
    {
        int index = _sorted ? insertionIndex(String.valueOf(element)) : getSize();
        if (index == getSize())
        {
            super.addElement(element);
        }
        else
        {
            insertElementAt(element, index);
        }
    }

    @Override
    public void addAll(Collection<? extends E> elements)
    {
        for (E element : elements)
        {
            addElement(element);
        }
    }

    private int insertionIndex(String text)
    {
        int low = 0;
        int high = getSize();
        while (low < high)
        {
            int middle = (low + high) >>> 1;
            if (compare(String.valueOf(getElementAt(middle)), text) <= 0)
            {
                low = middle + 1;
            }
            else
            {
                high = middle;
            }
        }
        return low;
    }

    private int compare(String a, String b)
    {
        return _caseInsensitiveSort ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }
}
