/*
 * Lets annual cards and reservations share one list, with getStatus giving a type code and
 * isTicket telling tickets apart.
 */
package com.welrenia.ticket.fw.common.vo;

public interface TicketInterface {
	int getStatus();
	boolean isTicket ();
}
