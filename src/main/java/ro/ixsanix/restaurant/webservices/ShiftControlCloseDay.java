/*
 * Runs the day-closing routine remotely when the "password" parameter matches a fixed literal. It
 * takes the first user of group "group_bo_users" and the last entry from RestLogic.getShifts, then
 * calls RestLogic.seara with them and GuiUtils.currentFrame. On success the reply is "OK"; any
 * exception's stack trace is written into the response instead.
 */
package ro.ixsanix.restaurant.webservices;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.gui.GuiUtils;

public class ShiftControlCloseDay extends HttpServlet {

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        PrintWriter out = null;
        try {
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException e) {
            out = response.getWriter();
        }

        response.setContentType("text/html");

        StringBuffer content = new StringBuffer();


        String passwd = request.getParameter("password");

        if (passwd != null && passwd.equals("<webservice-password>")) {
            try {
                Vector admins = UsersLogic.getInstance().getUsersInGroup("group_bo_users");
                // If the group is empty, get(0) throws and the catch below reports it.
                User admin = (User)admins.get(0);

                Vector shifts = RestLogic.getInstance().getShifts();
                // lastElement throws NoSuchElementException when there are no shifts, which also
                // ends in the catch.
                Shift lastShift = (Shift)shifts.lastElement();

                RestLogic.getInstance().seara(1, lastShift, admin, GuiUtils.currentFrame);

                // "OK" is appended only after seara returns without throwing.
                content.append("OK");
                out.write(content.toString());

            } catch (Exception e) {
                // The stack trace goes into the response body, not a log, so the caller sees it in
                // place of "OK".
                e.printStackTrace(out);
            }

        } else {
            content.append("Failed");
            out.write(content.toString());
        }


        out.flush();

    }

}
