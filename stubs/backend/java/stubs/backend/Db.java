// Stand-in for the app's PHP backend: the embedded H2 database and small helpers so that each endpoint is a few lines.
// Every value from a request goes in as a PreparedStatement parameter.
package stubs.backend;

import org.h2.jdbcx.JdbcDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Db {
    /** MySQL mode; names lower-case unless quoted ("4ft_cladding", "signage_ACP_GSB") and found whatever their case. */
    static final String URL = "jdbc:h2:mem:backend;DB_CLOSE_DELAY=-1;MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    // A DataSource rather than DriverManager: under Robolectric the H2 driver class may come from another class loader.
    private static final JdbcDataSource SOURCE = new JdbcDataSource();

    static {
        SOURCE.setURL(URL);
        SOURCE.setUser("sa");
        SOURCE.setPassword("");
    }

    private Db() {
    }

    /** A new connection to the database; the caller closes it. */
    public static Connection connect() throws SQLException {
        return SOURCE.getConnection();
    }

    /** All rows as ordered maps keyed by column label; numbers stay numbers, null becomes "", anything else is text. */
    public static List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
        try (Connection c = connect(); PreparedStatement st = prepare(c, sql, false, args); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (value == null) {
                        value = "";
                    } else if (!(value instanceof Number || value instanceof String || value instanceof Boolean)) {
                        value = rs.getString(i);
                    }
                    row.put(meta.getColumnLabel(i), value);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /** The first row, or null when there is none. */
    public static Map<String, Object> first(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = query(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first column of the first row as text, or "" when there is no row. */
    public static String value(String sql, Object... args) throws SQLException {
        Map<String, Object> row = first(sql, args);
        return row == null || row.isEmpty() ? "" : String.valueOf(row.values().iterator().next());
    }

    /** INSERT, UPDATE or DELETE; returns the number of rows touched. */
    public static int update(String sql, Object... args) throws SQLException {
        try (Connection c = connect(); PreparedStatement st = prepare(c, sql, false, args)) {
            return st.executeUpdate();
        }
    }

    /** INSERT; returns the generated id (or -1). */
    public static long insert(String sql, Object... args) throws SQLException {
        try (Connection c = connect(); PreparedStatement st = prepare(c, sql, true, args)) {
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : -1;
            }
        }
    }

    /** Drops everything, then runs schema.sql and seed.sql from the given directory. */
    static void load(java.nio.file.Path dir) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (String file : new String[] {"schema.sql", "seed.sql"}) {
                java.nio.file.Path path = dir.resolve(file).toAbsolutePath();
                if (!java.nio.file.Files.isRegularFile(path)) {
                    throw new SQLException("Backend stand-in: missing " + path + " (set -Dbackend.dir)");
                }
                // A file name is not a value a statement parameter can carry here; it comes from configuration, not a request.
                st.execute("RUNSCRIPT FROM '" + path.toString().replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, boolean keys, Object... args) throws SQLException {
        PreparedStatement st = keys ? c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : c.prepareStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                st.setObject(i + 1, args[i]);
            }
            return st;
        } catch (SQLException e) {
            st.close();
            throw e;
        }
    }
}
