// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table on a {@link DefaultTableModel} that is filled row by row. The model
 * object stays the same for the table's life.
 */
public class RmaJTable extends JTable
{
    private final DefaultTableModel _model;
    private final Set<Integer> _disabledColumns = new HashSet<>();
    private boolean _editable = true;

    /**
     * @param parent  the component the table belongs to (not used by this stand-in)
     * @param headers the column names
     */
    public RmaJTable(Component parent, String[] headers)
    {
        super(new DefaultTableModel(headers, 0));
        _model = (DefaultTableModel) getModel();
    }

    public void setEditable(boolean editable)
    {
        _editable = editable;
    }

    /**
     * @param column model index of the column; a disabled column is not editable
     */
    public void setColumnEnabled(boolean enabled, int column)
    {
        if (enabled)
        {
            _disabledColumns.remove(column);
        }
        else
        {
            _disabledColumns.add(column);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return _editable && !_disabledColumns.contains(convertColumnIndexToModel(column))
                && super.isCellEditable(row, column);
    }

    public void setPopupMenuEnabled(boolean enabled)
    {
        // this stand-in has no popup menu
    }

    /**
     * Renders Number cells with the given number of decimals.
     */
    public void setPrecision(int digits)
    {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer()
        {
            @Override
            protected void setValue(Object value)
            {
                setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
            }
        };
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        setDefaultRenderer(Number.class, renderer);
        repaint();
    }

    /**
     * Columns hold Objects, so a cell without a renderer of its own is
     * rendered by the default renderer for the class of its value.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        Object value = getValueAt(row, column);
        TableColumn tableColumn = getColumnModel().getColumn(column);
        if (tableColumn.getCellRenderer() == null && value != null)
        {
            return getDefaultRenderer(value.getClass());
        }
        return super.getCellRenderer(row, column);
    }

    /**
     * @param column view index of the column
     * @param set    true to edit the column with the number editor, false for the default editor
     */
    public void setDoubleCellEditor(int column, boolean set)
    {
        getColumnModel().getColumn(column).setCellEditor(set ? getDefaultEditor(Number.class) : null);
    }

    /**
     * Removes all rows.
     */
    public void deleteCells()
    {
        _model.setRowCount(0);
    }

    /**
     * Adds the rows, then one empty row at the end.
     *
     * @param rows each element a Vector holding one row's values
     */
    public void setCells(Vector<?> rows)
    {
        for (Object row : rows)
        {
            _model.addRow((Vector<?>) row);
        }
        _model.addRow(new Vector<>());
    }

    public void removeLastRow()
    {
        int rowCount = _model.getRowCount();
        if (rowCount > 0)
        {
            _model.removeRow(rowCount - 1);
        }
    }
}
