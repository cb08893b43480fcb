#include <stdio.h>

/* Reads WS-CUSTOMER-NAME from the CUSTOMER table; FILLER pads the record. */
int read_customer(int customer_id)
{
    int count = 0;
    rsa("BEGIN THREAD;", error_code, &aux_info);

    while (count < customer_id)
        count = count + 1;
    sel;
    record.count = count;
    return count;
}
